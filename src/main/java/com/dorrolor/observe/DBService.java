/*
 * Static helpers over the shared KJDB that cache server JSON into tables and read it back. The
 * cached data covers sections, home lists, section articles, image URL prefixes, news detail text
 * and an install marker. Most writers query by a natural key (newsId, uuid, categoryId, name or
 * isRead) and then save if the result is empty or update otherwise. Every method catches Exception
 * and either ignores it or logs it, so failures show up only as defaults: an empty list, "", or
 * -1. The three image URL prefixes are mirrored into static fields of HttpClientUtils.
 * saveOrUpdateImgPrefix sets them from JSON, and initImageUrl reloads them from the table.
 */
package com.dorrolor.observe;

import android.util.Log;

import com.dorrolor.observe.util.HttpClientUtils;

import java.util.ArrayList;
import java.util.List;

import org.geometerplus.zlibrary.ui.android.library.ZLAndroidApplication;
import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.aframe.KJLoger;
import org.kymjs.aframe.database.KJDB;

public class DBService {
	
	private static String TAG = "DBService";
	
	/**
	 * Returns the application-wide instance. Methods that use ZLAndroidApplication.DB directly
	 * reach the same object, and a null instance ends in an exception that each caller swallows.
	 */
	public static KJDB getDB(){
		return ZLAndroidApplication.DB;
	}
	
	// 转义SQL字符串字面量中的单引号
	private static String escapeSql(String value){
		// Doubling quotes keeps the value inside a single-quoted literal, so O'Neil becomes
		// O''Neil. A null value turns into the text null through String.valueOf.
		return String.valueOf(value).replace("'", "''");
	}
	
	//初始化资讯图片地址====================
	public static void initImageUrl(){
		try {
			//1、查询topPicUrl
			String topPicUrl = "";
			List<DBImgPrefixEntity> topPicUrlList = getDB().findAllByWhere(DBImgPrefixEntity.class, "name='topPicUrl'");
			if (topPicUrlList != null && topPicUrlList.size() > 0) {
				topPicUrl = topPicUrlList.get(0).getValue();
			}
			//2、查询listPicUrl
			String listPicUrl = "";
			List<DBImgPrefixEntity> listPicUrlList = getDB().findAllByWhere(DBImgPrefixEntity.class, "name='listPicUrl'");
			if (listPicUrlList != null && listPicUrlList.size() > 0) {
				listPicUrl = listPicUrlList.get(0).getValue();
			}
			//3、查询detailPicUrl
			String detailPicUrl = "";
			List<DBImgPrefixEntity> detailPicUrlList = getDB().findAllByWhere(DBImgPrefixEntity.class, "name='detailPicUrl'");
			if (detailPicUrlList != null && detailPicUrlList.size() > 0) {
				detailPicUrl = detailPicUrlList.get(0).getValue();
			}
			// 更新静态配置
			HttpClientUtils.topPicUrl = topPicUrl;
			HttpClientUtils.listPicUrl = listPicUrl;
			Log.e("initImageUrl======HttpClientUtils.listPicUrl======",HttpClientUtils.listPicUrl+"");
			HttpClientUtils.detailPicUrl = detailPicUrl;
		} catch (Exception e) {
		}
	}
	
	
	
	
	
	
	
	//保存或者更改新闻详情====================
	public static void saveOrUpdateNewDetails(String uuid,String newsDetails){
		try {
			DBNewsDetail DBNewsDetailInfo = new DBNewsDetail();
			DBNewsDetailInfo.setUuid(uuid);
			DBNewsDetailInfo.setNewsDetails(newsDetails);
			List<DBNewsDetail> list = ZLAndroidApplication.DB.findAllByWhere(DBNewsDetail.class, "uuid='"+escapeSql(uuid)+"'");
			// A null list skips the save branch and runs update. Only an empty, non-null list
			// counts as "no row yet".
			if(list != null && list.size() <= 0){
				ZLAndroidApplication.DB.save(DBNewsDetailInfo);
			}else{
				ZLAndroidApplication.DB.update(DBNewsDetailInfo, "uuid='"+escapeSql(uuid)+"'");
			}
		} catch (Exception e) {
		}
	}
	
	//通过UUID获取详情====================
	public static String getNewsDetailsByUUID(String uuid){
		String newsDetails = "";
		try {
			List<DBNewsDetail> list = ZLAndroidApplication.DB.findAllByWhere(DBNewsDetail.class, "uuid='"+escapeSql(uuid)+"'");
			// A null list reaches list.get(0). The exception is caught and "" is returned, the
			// same as when no row matches.
			if(list != null && list.size() <= 0){
				newsDetails = "";
			}else{
				newsDetails = list.get(0).getNewsDetails();
			}
		} catch (Exception e) {
		}
		return newsDetails;
	}
	
	//保存安装状态====================
	public static void install(){
		try {
			DBAppGuide DBAppGuideInfo = new  DBAppGuide();
			// The marker value is also the where-clause key, so at most one marker row is kept
			// current.
			DBAppGuideInfo.setIsRead("isReaded");
			List<DBAppGuide> list = DBService.getDB().findAllByWhere(DBAppGuide.class, "isRead='isReaded'");
			if(list != null && list.size() <= 0){
				DBService.getDB().save(DBAppGuideInfo);
			}else{
				DBService.getDB().update(DBAppGuideInfo, "isRead='isReaded'");
			}
		} catch (Exception e) {
		}
	}
	
	//判断软件是否安装====================
	public static int installStatu(){
		// Returns 1 if any DBAppGuide row exists, whatever its isRead value. It returns -1 when
		// the table is empty or the query fails.
		int insatlled = -1;
		try {
			List<DBAppGuide> list = DBService.getDB().findAll(DBAppGuide.class);
			if(list != null && list.size() <= 0){
				insatlled = -1;
			}else{
				insatlled = 1;
			}
		} catch (Exception e) {
		}
		return insatlled;
	}
	
	//删除首页新闻数据====================
	public static void deleteHomeRecomment(){
		try {
			List<DBHomeData> homeData = DBService.getDB().findAll(DBHomeData.class);
			// Each row is deleted by its newsId, so rows sharing a newsId all go on the first
			// pass. A null result from findAll throws, which is caught and logged as a failure.
			for (DBHomeData dbHomeData : homeData) {
				DBService.getDB().deleteByWhere(DBHomeData.class, "newsId="+dbHomeData.getNewsId());
			}
			KJLoger.debug("删除首页数据成功-------->");
		} catch (Exception e) {
			KJLoger.debug("删除首页数据失败-------->"+e.toString());
		}
	}
	
	public static void deleteAllCategory(){
		try {
			List<DBCategory> categorys = DBService.getDB().findAll(DBCategory.class);
			for(DBCategory c:categorys){
				DBService.getDB().delete(c);
			}
		} catch (Exception e) {
		}
	}

	
	//获得首页新闻数据====================
	public static List<DBHomeData> getAllHomeData(){
		List<DBHomeData> list = new ArrayList<DBHomeData>();
		try {
			// Sorting by orderWay descending places the small list before the big-image list; see
			// the offsets set by the two savers below.
			list = ZLAndroidApplication.DB.findAll(DBHomeData.class, "orderWay desc");
		} catch (Exception e) {}
		return list;
	}
	
	//获得栏目====================
	public static List<DBCategory> getAllCategories(){
		List<DBCategory> list = new ArrayList<DBCategory>();
		try {
			list = ZLAndroidApplication.DB.findAll(DBCategory.class);
		} catch (Exception e) {}
		return list;
	}
	// 保存首页大图数据====================
	public static void saveOrUpdateBigHomeRecomment(JSONArray newsListArray){
		try {
			// An exception at any item stops the loop. Rows already written stay, and the failure
			// is only logged.
			for (int i = 0; i < newsListArray.length(); i++) {
				JSONObject obj = (JSONObject) newsListArray.get(i);
				DBHomeData DBHomeDataInfo = new DBHomeData();
				DBHomeDataInfo.setIsBig(1);
				// Example: three big items get MIN, MIN+1 and MIN+2. These sort after every small
				// item (MAX - i), and the last of them comes first.
				long orderWay = Long.MIN_VALUE+i;
				DBHomeDataInfo.setOrderWay(orderWay);
				DBHomeDataInfo.setId(obj.optInt("id"));//设置主键和其他字段
				DBHomeDataInfo.setNewsId(obj.optLong("id"));
				DBHomeDataInfo.setTitle(obj.optString("title"));
				DBHomeDataInfo.setAuthor(obj.optString("author"));
				DBHomeDataInfo.setSectionid(obj.optLong("sectionid"));
				DBHomeDataInfo.setIsspecial(obj.optInt("isspecial"));
				DBHomeDataInfo.setIsreplay(obj.optInt("isreplay"));
				DBHomeDataInfo.setIsmember(obj.optInt("ismember"));
				DBHomeDataInfo.setReplay(obj.optLong("replay"));
				DBHomeDataInfo.setPraise(obj.optLong("praise"));
				DBHomeDataInfo.setPicurl(obj.optString("picurl"));
				DBHomeDataInfo.setViewcount(obj.optLong("viewcount"));
				DBHomeDataInfo.setSectionname(obj.optString("sectionname"));
				// Keyed on newsId, so an article already stored by the small-list saver is
				// overwritten here, including isBig and orderWay.
				List<DBHomeData> list = ZLAndroidApplication.DB.findAllByWhere(DBHomeData.class, "newsId="+obj.optLong("id"));
				if(list != null && list.size() <= 0){
					ZLAndroidApplication.DB.save(DBHomeDataInfo);
				}else{
					ZLAndroidApplication.DB.update(DBHomeDataInfo, "newsId="+obj.optLong("id"));
				}
			}
			KJLoger.debug("保存首页大图数据成功-------->");
		} catch (Exception e) {
			KJLoger.debug("保存首页大图数据失败-------->"+e.toString());
		}
	}
	
	//保存首页小图数据====================
	public static void saveOrUpdateSmallHomeRecomment(JSONArray newsListArray){
		try {
			for (int i = 0; i < newsListArray.length(); i++) {
				JSONObject obj = (JSONObject) newsListArray.get(i);
				DBHomeData DBHomeDataInfo = new DBHomeData();
				DBHomeDataInfo.setIsBig(0);
				// Example: small items at indexes 0, 1 and 2 get MAX, MAX-1 and MAX-2, so
				// descending order keeps their array order.
				long orderWay = Long.MAX_VALUE-i;
				DBHomeDataInfo.setOrderWay(orderWay);
				DBHomeDataInfo.setId(obj.optInt("id"));//设置主键和其他字段
				DBHomeDataInfo.setNewsId(obj.optLong("id"));
				DBHomeDataInfo.setTitle(obj.optString("title"));
				DBHomeDataInfo.setAuthor(obj.optString("author"));
				DBHomeDataInfo.setSectionid(obj.optLong("sectionid"));
				DBHomeDataInfo.setIsspecial(obj.optInt("isspecial"));
				DBHomeDataInfo.setIsreplay(obj.optInt("isreplay"));
				DBHomeDataInfo.setIsmember(obj.optInt("ismember"));
				DBHomeDataInfo.setReplay(obj.optLong("replay"));
				DBHomeDataInfo.setPraise(obj.optLong("praise"));
				DBHomeDataInfo.setPicurl(obj.optString("picurl"));
				DBHomeDataInfo.setViewcount(obj.optLong("viewcount"));
				DBHomeDataInfo.setSectionname(obj.optString("sectionname"));
				List<DBHomeData> list = ZLAndroidApplication.DB.findAllByWhere(DBHomeData.class, "newsId="+obj.optLong("id"));
				if(list != null && list.size() <= 0){
					ZLAndroidApplication.DB.save(DBHomeDataInfo);
				}else{
					ZLAndroidApplication.DB.update(DBHomeDataInfo, "newsId="+obj.optLong("id"));
				}
			}
			KJLoger.debug("保存首页小图数据成功-------->");
		} catch (Exception e) {
			KJLoger.debug("保存首页小图数据失败-------->"+e.toString());
		}
	}
	
	//保存内容====================
	public static void saveOrUpdateCategoryData(JSONArray newsListArray){
		try {
			for (int i = 0; i < newsListArray.length(); i++) {
				DBCategoryData cnew = new DBCategoryData();
				// getJSONObject throws if the element is not an object, which ends the loop;
				// earlier items stay saved.
				JSONObject obj = (JSONObject) newsListArray.getJSONObject(i);
				cnew.setId(obj.optInt("id"));
				cnew.setOrderWay(obj.optLong("id"));
				cnew.setNewsId(obj.optLong("id"));
				cnew.setTitle(obj.optString("title"));
				cnew.setAuthor(obj.optString("author"));
				cnew.setSectionid(obj.optLong("sectionid"));
				cnew.setIsspecial(obj.optInt("isspecial"));
				cnew.setIsmember(obj.optInt("ismember"));
				cnew.setReplay(obj.optLong("replay"));
				cnew.setPraise(obj.optLong("praise"));
				cnew.setPicurl(obj.optString("picurl"));
				cnew.setViewcount(obj.optLong("viewcount"));
				cnew.setSectionname(obj.optString("sectionname"));
				cnew.setSummary(obj.optString("summary"));
				// The old row is removed first, so the lookup below normally finds nothing and
				// save runs. Update is reached only if the delete left a row behind. Either way,
				// fields this method never sets end up empty.
				getDB().deleteByWhere(DBCategoryData.class, "newsId="+obj.optLong("id"));
				//========================更新记录==================================
				List<DBCategoryData> list = getDB().findAllByWhere(DBCategoryData.class, "newsId="+obj.optLong("id"));
				if(list != null && list.size() <= 0){
					getDB().save(cnew);
				}else{
					getDB().update(cnew, "newsId="+obj.optLong("id"));
				}
			}
		} catch (Exception e) {
			// The log keeps the stack trace, unlike most handlers in this class.
			Log.e(TAG, e.toString(), e);
		}
	}
	
	//根据栏目ID获得栏目下的文章====================
	public static List<DBCategoryData> getAllNewsBySectionIdOfCategory(long sectionId){
		List<DBCategoryData> allNewsBySectionId = new ArrayList<DBCategoryData>();
		try {
			// The order clause rides inside the where text, giving the largest newsId first. A
			// failed query returns the empty list created above.
			allNewsBySectionId = DBService.getDB().findAllByWhere(DBCategoryData.class, "sectionid="+sectionId+" order by newsId desc");
		} catch (Exception e) {
		}
		return allNewsBySectionId;
	}
	
	//保存栏目====================
	public static void saveOrUpdateSection(JSONArray jsonArray){
		try {
			// The fixed home entry with categoryId 0 is written before the server sections, so it
			// exists even when the array is empty or null.
			DBCategory DBCategoryInfo = new DBCategory();
			DBCategoryInfo.setCategoryId(0L);
			DBCategoryInfo.setSectionName("首页");
			List<DBCategory> list = DBService.getDB().findAllByWhere(DBCategory.class, "categoryId=0");
			if(list != null && list.size() <= 0){
				DBService.getDB().save(DBCategoryInfo);
			}else{
				DBService.getDB().update(DBCategoryInfo, "categoryId=0");
			}
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = (JSONObject) jsonArray.get(i);
				DBCategory categoryInfo = new DBCategory();
				categoryInfo.setCategoryId(obj.optLong("id"));
				categoryInfo.setSectionName(obj.optString("name"));
				// Sections are matched by categoryId. Sections missing from a newer response are
				// not removed here; deleteAllCategory does that.
				List<DBCategory> cList = DBService.getDB().findAllByWhere(DBCategory.class, "categoryId="+obj.optLong("id"));
				if(cList != null && cList.size() <= 0){
					DBService.getDB().save(categoryInfo);
				}else{
					DBService.getDB().update(categoryInfo, "categoryId="+obj.optLong("id"));
				}
			}
		} catch (Exception e) {
		}
	}
	
	// 保存图片地址前缀
	public static void saveOrUpdateImgPrefix(JSONObject result_obj) {
		try {
			String topPicUrl = "";
			String listPicUrl = "";
			String detailPicUrl = "";
			//1、保存topPicUrl
			DBImgPrefixEntity imgEntity = new DBImgPrefixEntity();
			imgEntity.setName("topPicUrl");
			// getString throws when a key is missing. Prefixes written before that point stay in
			// the table, and the static fields below keep their old values.
			topPicUrl = result_obj.getString("topPicUrl");
			imgEntity.setValue(topPicUrl);
			List<DBImgPrefixEntity> list = ZLAndroidApplication.DB.findAllByWhere(DBImgPrefixEntity.class, "name='topPicUrl'");
			if(list != null && list.size() <= 0){
				ZLAndroidApplication.DB.save(imgEntity);
			}else{
				ZLAndroidApplication.DB.update(imgEntity, "name='topPicUrl'");
			}
			//2、保存listPicUrl
			imgEntity = new DBImgPrefixEntity();
			imgEntity.setName("listPicUrl");
			listPicUrl = result_obj.getString("listPicUrl");
			imgEntity.setValue(listPicUrl);
			list = ZLAndroidApplication.DB.findAllByWhere(DBImgPrefixEntity.class, "name='listPicUrl'");
			if(list != null && list.size() <= 0){
				ZLAndroidApplication.DB.save(imgEntity);
			}else{
				ZLAndroidApplication.DB.update(imgEntity, "name='listPicUrl'");
			}
			//3、保存detailPicUrl
			imgEntity = new DBImgPrefixEntity();
			imgEntity.setName("detailPicUrl");
			detailPicUrl = result_obj.getString("detailPicUrl");
			imgEntity.setValue(detailPicUrl);
			list = ZLAndroidApplication.DB.findAllByWhere(DBImgPrefixEntity.class, "name='detailPicUrl'");
			if(list != null && list.size() <= 0){
				ZLAndroidApplication.DB.save(imgEntity);
			}else{
				ZLAndroidApplication.DB.update(imgEntity, "name='detailPicUrl'");
			}
			// 更新静态配置
			HttpClientUtils.topPicUrl = result_obj.getString("topPicUrl");
			HttpClientUtils.listPicUrl = result_obj.getString("listPicUrl");
			HttpClientUtils.detailPicUrl = result_obj.getString("detailPicUrl");
			Log.e("saveOrUpdateImgPrefix======HttpClientUtils.listPicUrl======",HttpClientUtils.listPicUrl+"");
			
		} catch (Exception e) {
		}
	}
	
}
