/*
 * Text helpers for the clipboard, small text files, URL encoding, full-width to ASCII conversion
 * and reading assets. Assets can be read blocking, or through an Observable that reads on an io
 * scheduler and emits on the main thread. readStringFromAssets wraps readStringFromAssetsSync,
 * which opens the asset, hands the stream to readStringFromInputStream and closes it afterwards.
 */
package com.yy.android.library.kit.util;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.yy.android.library.kit.util.rxjava.FixedSchedulers;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;

@SuppressWarnings({"WeakerAccess", "unused"})
public class TextHandleUtils {

	/**
	 * 复制一段文本到粘贴板上
	 *
	 * @param context context
	 * @param content 文本内容
	 */
	public static void copy(Context context, String content) {
		// Empty or null content leaves the clipboard untouched; the application context is used to
		// fetch the service.
		if (!TextUtils.isEmpty(content)) {
			ClipData clipData = ClipData.newPlainText("text", content);
			ClipboardManager clipboardManager = (ClipboardManager) context
					.getApplicationContext().getSystemService(Context
							.CLIPBOARD_SERVICE);
			if (clipboardManager != null) {
				clipboardManager.setPrimaryClip(clipData);
			}
		}
	}

	/**
	 * 从粘贴板读字符串
	 * @param context context
	 * @return  字符串
	 */
	public static String readStringFromClipboard(Context context) {
		ClipboardManager clipboardManager = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);

		String text = "";
		// Only a plain-text primary clip is read, and only its first item; anything else yields
		// "".
		if (clipboardManager.hasPrimaryClip()
				&& clipboardManager.getPrimaryClipDescription() != null
				&& clipboardManager.getPrimaryClipDescription()
				.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {

			ClipData.Item item;
			ClipData clipData = clipboardManager.getPrimaryClip();
			if (clipData != null && clipData.getItemCount() > 0 &&
					(item = clipData.getItemAt(0)).getText() != null) {
				// There's an item and it has text data.
				text = item.getText().toString();
			}
		}

		return text;
	}

	// An existing file is deleted first, so the content replaces it rather than appending. Any
	// exception, such as a missing parent folder, returns false.
	public static boolean saveStringToTxtFile(String filePath, String content) {
		try {
			File file = new File(filePath);
			if (file.exists()) {
				file.delete();
			}
			FileWriter fileWriter = new FileWriter(file);
			BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
			bufferedWriter.write(content);
			bufferedWriter.close();
			fileWriter.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	// readLine strips line breaks, so "a\nb" on disk comes back as "ab". A missing file or a read
	// error gives "".
	public static String readStringFromTxtFile(String filePath) {
		try {
			File file = new File(filePath);
			if (!file.exists()) {
				return "";
			}

			FileInputStream inputStream = new FileInputStream(file);
			InputStreamReader inputStreamReader = new InputStreamReader(
					inputStream, Charset.forName("UTF-8"));
			// Closing the reader closes the file as well.
			try (BufferedReader reader = new BufferedReader(inputStreamReader)) {
				StringBuilder stringBuilder = new StringBuilder();
				String line;
				while ((line = reader.readLine()) != null) {
					stringBuilder.append(line);
				}
				return stringBuilder.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	// On failure, such as a malformed "%" escape, the input is returned unchanged.
	public static String urlDecode(String url) {
		try {
			return URLDecoder.decode(url, "utf-8");
		} catch (Exception ignored) {
		}

		return url;
	}

	public static String urlEncode(String url) {
		try {
			// URLEncoder writes spaces as "+", and a literal "+" is already encoded as "%2B", so
			// the replace only touches spaces: "a b+c" becomes "a%20b%2Bc".
			return URLEncoder.encode(url, "utf-8").replace("+", "%20");
		} catch (Exception ignored) {
		}

		return url;
	}

	// Maps full-width forms to ASCII: characters 65281 to 65374 shift down by 65248 to land on 33
	// to 126, so 65313 becomes 65 ('A'), and character 12288 becomes a space. Other characters are
	// kept, and a null src throws.
	public static String toFullWidthCharacters(String src) {
		char[] charArray = src.toCharArray();
		for (int i = 0; i < charArray.length; i++) {
			char c = charArray[i];
			if (c == 12288) {
				charArray[i] = (char) 32;
			} else if (c > 65280 && c < 65375) {
				charArray[i] = (char) (c - 65248);
			}
		}

		return new String(charArray);
	}

	public static Observable<String> readStringFromAssets(Context context,
			String fileName) {
		// The Pair carries both arguments into the map. A null result from the blocking read is
		// turned into an IOException and delivered as onError.
		return Observable.just(new Pair<>(context, fileName))
				.subscribeOn(FixedSchedulers.io())
				.observeOn(FixedSchedulers.io())
				.map(new Function<Pair<Context, String>, String>() {
					@Override
					public String apply(
							Pair<Context, String> pair) throws Exception {
						String string = readStringFromAssetsSync(
								pair.first, pair.second);
						if (string == null) {
							throw new IOException();
						}
						return string;
					}
				})
				.observeOn(AndroidSchedulers.mainThread());
	}

	// Bytes are collected in 1024-byte chunks and decoded as UTF-8 only at the end, so a
	// multi-byte character split across chunks stays intact. A null stream or a read error returns
	// null, and the stream is left open for the caller to close.
	public static String readStringFromInputStream(InputStream inputStream) {
		try {
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int length;
			while ((length = inputStream.read(buffer)) != -1) {
				result.write(buffer, 0, length);
			}

			return result.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	public static String readStringFromAssetsSync(Context context,
			String fileName) {
		InputStream inputStream = null;
		try {
			inputStream = context.getApplicationContext().getAssets().open(fileName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A failed open leaves inputStream null, which readStringFromInputStream turns into a null
		// result.
		String result = readStringFromInputStream(inputStream);

		if (inputStream != null) {
			try {
				inputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}
}
