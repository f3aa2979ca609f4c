/*
 * Static Android helpers: find the external storage root and shareable file URIs, cache screen
 * size and density, convert dip to pixels, turn emoticon codes into HTML image tags or spans, save
 * a Bitmap as PNG, and map "/sNNN" emoticon codes to and from Chinese names. State is shared
 * through static fields: screenWidth and screenHeight, which initWidhtHeight also copies into
 * CommonConstant, and the private density that getCalculate fetches on first use. initWidhtHeight
 * and getScreenDensityDpi cast their Context to Activity, so they need an Activity. replaceLoad
 * and replaceStr are inverses over the same code table.
 */
package com.dorrolor.observe.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.util.Log;

import com.dorrolor.observe.constant.CommonConstant;
import com.dorrolor.observe.face.ExpressionUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FunctionUtil {
    /**
     * Returns the external storage root only when its state is MEDIA_MOUNTED; otherwise returns
     * the literal "/sdcard", so callers always get a non-null path string, though that directory
     * may not exist.
     */
    public static String getSDPath() {
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED); // 判断是否存在SD卡
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();// 获取根目录
            return sdDir.toString();
        }
        return "/sdcard";
    }

    /**
     * The Uri that another app is handed for a file under the external storage: from Android 7 a
     * content URI of the app's FileProvider, which the intent must grant, before that a file URI.
     */
    public static Uri getShareableUri(Context context, File file) {
        // The authority must match a FileProvider declared with packageName + ".fileprovider";
        // getUriForFile throws IllegalArgumentException if no such provider exists or the file
        // lies outside its configured paths.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file)
                : Uri.fromFile(file);
    }

    /**
     * Defaults used until initWidhtHeight has run; they are not the real screen size.
     */
    public static int screenWidth = 800, screenHeight = 1024;

    public static void initWidhtHeight(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        float mFtDensity = dm.density;
        int mDensityDpi = dm.densityDpi;
        float mXdpi = dm.xdpi;
        float mYdpi = dm.ydpi;
        // These locals shadow the static fields of the same name, so the assignments below need
        // the FunctionUtil prefix to reach the statics.
        int screenWidth = dm.widthPixels; // 屏幕宽
        int screenHeight = dm.heightPixels;
        FunctionUtil.screenWidth = screenWidth;
        FunctionUtil.screenHeight = screenHeight;
        // The screens read the size from CommonConstant.
        CommonConstant.widthPixels = screenWidth;
        CommonConstant.heightPixels = screenHeight;
    }

    /**
     * Cached densityDpi; 0 means "not fetched yet", which getCalculate checks before using it.
     */
    private static int density;

    /**
     * Re-reads densityDpi on every call, overwrites the cache and logs it at error level; the
     * Context must be an Activity or the cast throws ClassCastException.
     */
    public static int getScreenDensityDpi(Context context) {
        Activity activity = (Activity) context;
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        density = dm.densityDpi;
        Log.e("density===========", density + "---------");
        return density;
    }

    // 根据密度，返回实际尺寸
    public static float getCalculate(int dip, Context context) {
        // The context is used only on the first call; later calls reuse the cached density even if
        // called from another activity.
        if (density == 0) {
            getScreenDensityDpi(context);
        }
        // Scale is densityDpi/160, so 1 dip equals 1 pixel at 160 dpi. Example: densityDpi 480 and
        // dip 10 give 3 * 10 + 0.5 = 30.5. The added 0.5 rounds to nearest only when the caller
        // truncates the float to int.
        return (float) ((density / 160f) * dip + 0.5f);
    }

    public static String showExpression(String input) {
        Pattern p = Pattern.compile("f_static_[0-9]{3}");
        String style = "style=\"width: 35px; height: 35px;\"";
        StringBuffer sb = new StringBuffer();
        Matcher m = p.matcher(input);
        while (m.find()) {
            String text = m.group();
            StringBuffer buffer = new StringBuffer();
            String url = "file:///android_res/drawable/" + text + ".png";
            buffer.append("<html>");
            buffer.append("<img src=").append("\"").append(url).append("\"")
                    .append(" ").append(style).append(">");
            buffer.append("</html>");
            buffer.append(url);
            m.appendReplacement(sb, buffer.toString());
        }
        // Copies the text after the last match; without it, everything after the final emoticon
        // would be dropped.
        m.appendTail(sb);
        return sb.toString();
    }

    public static SpannableString showMeText(Context context, String content) {
        if (content != null) {
            // Strips the slash so "/s012" becomes "s012" and matches the pattern below. Every "/s"
            // is affected, so "a/sb" becomes "asb". Null content is passed on unchanged.
            content = content.replace("/s", "s");
        }
        SpannableString spannableString = null;
        String zhengze = "s[0-9]{3}";
        // On any of the three caught exceptions, the stack trace is printed and null is returned
        // instead of a span.
        try {
            spannableString = ExpressionUtil.getExpressionString(context,
                    content, zhengze);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return spannableString;
    }

    /**
     * 存储图片到SD卡
     */
    public static boolean creatDataOfSD(Bitmap newBm, String maxImagePath,
            String imageName) {
        // The directory must already exist: createNewFile makes no parent directories, so a
        // missing directory throws IOException and the method returns false. An existing file is
        // overwritten, because FileOutputStream truncates it.
        File f = new File(maxImagePath, imageName);
        boolean flag = true;
        FileOutputStream fOut = null;
        try {
            f.createNewFile();
            fOut = new FileOutputStream(f);
            // PNG is lossless, so the quality argument 100 has no effect. The returned flag
            // reflects only IOExceptions, not the boolean that compress returns.
            newBm.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
            flag = false;
            // The close above is skipped when an earlier step throws, so the stream is closed here
            // instead.
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
        }
        return flag;
    }

    /**
     * Turns stored codes into readable names for display, for example "hi/s012" becomes "hi/微笑".
     * Code s016 has no entry, so "/s016" stays as it is. The codes are fixed three-digit literals,
     * so "/s0010" becomes "/呲牙0".
     */
    public static String replaceStr(String str) {
        String value = "";
        // Null or empty input yields "", never null.
        if (str != null && !"".equals(str)) {
            value = str
                    .replaceAll("/s001", "/呲牙")
                    .replaceAll("/s002", "/大笑")
                    .replaceAll("/s003", "/飞吻")
                    .replaceAll("/s004", "/头晕")
                    .replaceAll("/s005", "/流泪")
                    .replaceAll("/s006", "/美味")
                    .replaceAll("/s007", "/抓狂")
                    .replaceAll("/s008", "/生气")
                    .replaceAll("/s009", "/可爱")
                    .replaceAll("/s010", "/愤怒")
                    .replaceAll("/s011", "/汗颜")
                    .replaceAll("/s012", "/微笑")
                    .replaceAll("/s013", "/打盹")
                    .replaceAll("/s014", "/财迷")
                    .replaceAll("/s015", "/偷笑")
                    .replaceAll("/s017", "/衰脸")
                    .replaceAll("/s018", "/惊讶")
                    .replaceAll("/s019", "/咒骂")
                    .replaceAll("/s020", "/鄙视")
                    .replaceAll("/s021", "/抠鼻")
                    .replaceAll("/s022", "/色色")
                    .replaceAll("/s023", "/鼓掌")
                    .replaceAll("/s024", "/难过")
                    .replaceAll("/s025", "/思考")
                    .replaceAll("/s026", "/恶心")
                    .replaceAll("/s027", "/亲亲")
                    .replaceAll("/s028", "/抱抱")
                    .replaceAll("/s029", "/斜眼")
                    .replaceAll("/s030", "/左哼")
                    .replaceAll("/s031", "/右哼")
                    .replaceAll("/s032", "/安静")
                    .replaceAll("/s033", "/委屈")
                    .replaceAll("/s034", "/哈欠")
                    .replaceAll("/s035", "/压力")
                    .replaceAll("/s036", "/疑问")
                    .replaceAll("/s037", "/眨眼")
                    .replaceAll("/s038", "/舒服")
                    .replaceAll("/s039", "/伤心")
                    .replaceAll("/s040", "/再见")
                    .replaceAll("/s041", "/黑线")
                    .replaceAll("/s042", "/支持")
                    .replaceAll("/s043", "/反对")
                    .replaceAll("/s044", "/给力")
                    .replaceAll("/s045", "/云朵")
                    .replaceAll("/s046", "/群众")
                    .replaceAll("/s047", "/威武")
                    .replaceAll("/s048", "/相机")
                    .replaceAll("/s049", "/汽车")
                    .replaceAll("/s050", "/飞机")
                    .replaceAll("/s051", "/爱心")
                    .replaceAll("/s052", "/超人")
                    .replaceAll("/s053", "/兔子")
                    .replaceAll("/s054", "/熊猫")
                    .replaceAll("/s055", "/否定")
                    .replaceAll("/s056", "/OK");
        }
        return value;
    }

    /**
     * Inverse of replaceStr: turns readable names back into "/sNNN" codes, for example "/微笑"
     * becomes "/s012". Any "/OK" in ordinary text is converted too. Null or empty input yields "".
     */
    public static String replaceLoad(String str) {
        String value = "";
        if (str != null && !"".equals(str)) {
            value = str
                    .replaceAll("/呲牙", "/s001")
                    .replaceAll("/大笑", "/s002")
                    .replaceAll("/飞吻", "/s003")
                    .replaceAll("/头晕", "/s004")
                    .replaceAll("/流泪", "/s005")
                    .replaceAll("/美味", "/s006")
                    .replaceAll("/抓狂", "/s007")
                    .replaceAll("/生气", "/s008")
                    .replaceAll("/可爱", "/s009")
                    .replaceAll("/愤怒", "/s010")
                    .replaceAll("/汗颜", "/s011")
                    .replaceAll("/微笑", "/s012")
                    .replaceAll("/打盹", "/s013")
                    .replaceAll("/财迷", "/s014")
                    .replaceAll("/偷笑", "/s015")
                    .replaceAll("/衰脸", "/s017")
                    .replaceAll("/惊讶", "/s018")
                    .replaceAll("/咒骂", "/s019")
                    .replaceAll("/鄙视", "/s020")
                    .replaceAll("/抠鼻", "/s021")
                    .replaceAll("/色色", "/s022")
                    .replaceAll("/鼓掌", "/s023")
                    .replaceAll("/难过", "/s024")
                    .replaceAll("/思考", "/s025")
                    .replaceAll("/恶心", "/s026")
                    .replaceAll("/亲亲", "/s027")
                    .replaceAll("/抱抱", "/s028")
                    .replaceAll("/斜眼", "/s029")
                    .replaceAll("/左哼", "/s030")
                    .replaceAll("/右哼", "/s031")
                    .replaceAll("/安静", "/s032")
                    .replaceAll("/委屈", "/s033")
                    .replaceAll("/哈欠", "/s034")
                    .replaceAll("/压力", "/s035")
                    .replaceAll("/疑问", "/s036")
                    .replaceAll("/眨眼", "/s037")
                    .replaceAll("/舒服", "/s038")
                    .replaceAll("/伤心", "/s039")
                    .replaceAll("/再见", "/s040")
                    .replaceAll("/黑线", "/s041")
                    .replaceAll("/支持", "/s042")
                    .replaceAll("/反对", "/s043")
                    .replaceAll("/给力", "/s044")
                    .replaceAll("/云朵", "/s045")
                    .replaceAll("/群众", "/s046")
                    .replaceAll("/威武", "/s047")
                    .replaceAll("/相机", "/s048")
                    .replaceAll("/汽车", "/s049")
                    .replaceAll("/飞机", "/s050")
                    .replaceAll("/爱心", "/s051")
                    .replaceAll("/超人", "/s052")
                    .replaceAll("/兔子", "/s053")
                    .replaceAll("/熊猫", "/s054")
                    .replaceAll("/否定", "/s055")
                    .replaceAll("/OK", "/s056");
        }

        return value;
    }
}
