package com.dorrolor.observe.face;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.privara.news.R;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns face codes in a text into face pictures.
 */
public class ExpressionUtil {

	/**
	 * Returns str with every match of the pattern zhengze covered by an image span of the
	 * drawable of that name, looked up by reflection in R.drawable as FaceView does. With
	 * "s[0-9]{3}", the text "hi s012" shows "hi " and the s012 picture. A match that names no
	 * drawable stays plain text.
	 */
	public static SpannableString getExpressionString(Context context, String str, String zhengze) {
		SpannableString spannableString = new SpannableString(str);
		Pattern pattern = Pattern.compile(zhengze);
		Matcher matcher = pattern.matcher(spannableString);
		while (matcher.find()) {
			String key = matcher.group();
			int resId = 0;
			try {
				Field field = R.drawable.class.getDeclaredField(key);
				resId = Integer.parseInt(field.get(null).toString());
			} catch (NoSuchFieldException e) {
				continue;
			} catch (IllegalAccessException e) {
				continue;
			}
			if (resId != 0) {
				ImageSpan imageSpan = new ImageSpan(context, resId);
				spannableString.setSpan(imageSpan, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannableString;
	}
}
