package com.garritix.student.shouchaobao.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One OkHttpClient for the app. Requests run in the background; each callback runs on the main
 * thread, as it touches views. A failed request calls no callback.
 */
public class OkManager {
	private static OkManager manager;
	private final OkHttpClient client = new OkHttpClient();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static synchronized OkManager getInstance() {
		if (manager == null) {
			manager = new OkManager();
		}
		return manager;
	}

	/** GETs url and hands on its JSON object. */
	public void asyncJsonObjectByUrl(String url, JsonObjectCallback callBack) {
		enqueueJson(new Request.Builder().url(url).build(), callBack);
	}

	/** POSTs params as a form to url and hands on the JSON object it answers. */
	public void sendComplexForm(String url, Map<String, String> params, JsonObjectCallback callBack) {
		FormBody.Builder form = new FormBody.Builder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			form.add(param.getKey(), param.getValue());
		}
		enqueueJson(new Request.Builder().url(url).post(form.build()).build(), callBack);
	}

	/** GETs url and hands on its bytes decoded as a Bitmap, null when they are no image. */
	public void asyncDownLoadImgByUrl(String url, final BitmapCallback callBack) {
		client.newCall(new Request.Builder().url(url).build()).enqueue(new LoggedCallback() {
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				byte[] data = response.body().bytes();
				final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				handler.post(new Runnable() {
					@Override
					public void run() {
						callBack.onResponse(bitmap);
					}
				});
			}
		});
	}

	private void enqueueJson(Request request, final JsonObjectCallback callBack) {
		client.newCall(request).enqueue(new LoggedCallback() {
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				final String body = response.body().string();
				handler.post(new Runnable() {
					@Override
					public void run() {
						try {
							callBack.onResponse(new JSONObject(body));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
		});
	}

	private abstract static class LoggedCallback implements Callback {
		@Override
		public void onFailure(Call call, IOException e) {
			e.printStackTrace();
		}
	}

	public interface BitmapCallback {
		void onResponse(Bitmap bitmap);
	}

	public interface JsonObjectCallback {
		void onResponse(JSONObject jsonObject);
	}
}
