/*
 * Sends HTTP requests through one shared OkHttp client held by a process-wide singleton and routes
 * each result back to a caller's callback. makeRequest can show a progress dialog, then picks a
 * sender by ProtocolType: a JSON post, a Base64 file upload, a multipart upload or a file
 * download. The post and both upload senders share one response path. A non-2xx status becomes a
 * J_ServerErrorException, while a 2xx body is fully buffered and passed to processResponse.
 * processResponse reads the JSON "rc" code to choose parsing, failure, re-login or success.
 * Callbacks run on the tag Activity's UI thread when the tag is an Activity, and download progress
 * goes through a Handler.
 */
package com.sh.common.http;

import android.app.Activity;
import android.os.Handler;

import com.sh.common.CustomeApplication;
import com.sh.common.exception.J_ServerErrorException;
import com.sh.common.http.protocol.J_Callback;
import com.sh.common.http.protocol.J_IProtocol;
import com.sh.common.http.protocol.J_ProgressCallback;
import com.sh.common.util.J_Base64;
import com.sh.common.util.J_FileUtils;
import com.sh.common.util.J_Md5;
import utils.ProgressDialogUtil;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.internal.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import org.json.JSONObject;

public class J_ClientApi {

	/**
	 * Created eagerly at class load, so the Handler field below is built on whichever thread first
	 * touches this class; that thread needs a Looper, since new Handler() throws without one.
	 */
	static J_ClientApi j_clientApi = new J_ClientApi();

	/**
	 * Returns the eager instance; the null check matters only if the static field has been
	 * cleared.
	 */
	public static J_ClientApi get() {
		if (j_clientApi == null) {
			j_clientApi = new J_ClientApi();
		}
		return j_clientApi;
	}

	OkHttpClient mOkHttpClient = new OkHttpClient();
	/**
	 * Bound to the Looper of the thread that constructs the singleton; progressCallBack posts
	 * every progress update to it.
	 */
	Handler mJ_ClientApiHander = new Handler();
	/**
	 * One-shot switch: progress(false) suppresses the dialog for the next makeRequest only,
	 * because makeRequest resets it to true.
	 */
	boolean mIsNeedProgress = true;

	private J_ClientApi() {

	}

	public void init() {
		// Sets 10-second connect, write and read timeouts and lets the dispatcher run at most 10
		// requests at once.
		mOkHttpClient.setConnectTimeout(10, TimeUnit.SECONDS);
		mOkHttpClient.setWriteTimeout(10, TimeUnit.SECONDS);
		mOkHttpClient.setReadTimeout(10, TimeUnit.SECONDS);
		mOkHttpClient.getDispatcher().setMaxRequests(10);
		// Passing null returns early, which keeps the platform's default certificate and hostname
		// checks.
		setCertificates(null);
	}

	public void onDestroy() {

	}

	public static long getRandom() {
		// Math.random() is in [0,1), so the result spans 1000 to 9999 inclusive; for example, 0.5
		// gives 5499.5, which rounds to 5500.
		return Math.round(Math.random() * 8999 + 1000);
	}

	public void cancleByTag(Object tag) {
		// Cancels queued and running calls whose Request tag is this object; the post and upload
		// senders tag with protocol.tag(), while downloads carry no tag.
		mOkHttpClient.cancel(tag);
	}

	public J_ClientApi progress(boolean flag) {
		mIsNeedProgress = flag;
		// Returns the singleton so calls can chain, as in progress(false).makeRequest(...).
		return j_clientApi;
	}

	public <T> void makeRequest(final J_IProtocol protocol, J_Callback<T> j_callback, ProtocolType type) {

		if (mIsNeedProgress) {
			// Each sender dismisses this dialog in both its failure and response handlers.
			ProgressDialogUtil.get().buildProgressDialog(protocol.tag());
		}
		// Reset before dispatch so that a progress(false) never carries over to later requests.
		mIsNeedProgress = true;

		// The four checks are exclusive, so at most one sender runs, and a null type sends
		// nothing.
		if (type == ProtocolType.UPLOAD) {
			uploadFileAsyn(protocol, j_callback);
		}
		if (type == ProtocolType.DOWNLOAD) {
			// DOWNLOAD requires the callback to be a J_ProgressCallback, otherwise this cast
			// throws ClassCastException.
			downloadFileAsyn(protocol, (J_ProgressCallback) j_callback);
		}
		if (type == ProtocolType.TEXT) {
			postAsyn(protocol, j_callback);
		}
		if (type == ProtocolType.UPLOAD_WITH_TEXT) {
			uploadFileWithParamsAsyn(protocol, j_callback);
		}
	}

	/**
	 * 异步基于post的文本提交
	 * */
	<T> void postAsyn(final J_IProtocol protocol, final J_Callback<T> callback) {
		String params = protocol.post();
		RequestBody body = RequestBody.create(protocol.mediaType(), params);
		// Only this sender adds the X-Client-Type header; the body is the protocol's post text
		// with its media type.
		final Request request = new Request.Builder().header("X-Client-Type", "Android").url(protocol.url()).post(body).tag(protocol.tag()).build();

		CustomeApplication.get().log(request.urlString());
		CustomeApplication.get().log(params);

		mOkHttpClient.newCall(request).enqueue(new Callback() {

			@Override
			public void onFailure(Request request, final IOException e) {
				ProgressDialogUtil.get().cancleProgressDialog();
				// With an Activity tag, the failure is delivered on its UI thread; otherwise it
				// arrives on OkHttp's background thread.
				if (protocol.tag() instanceof Activity) {
					((Activity) protocol.tag()).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (callback != null) {
								callback.onFailed(protocol, e);
							}
						}
					});
				} else {
					if (callback != null) {
						callback.onFailed(protocol, e);
					}
				}

			}

			@Override
			public void onResponse(final Response response) {
				ProgressDialogUtil.get().cancleProgressDialog();
				if (response.isSuccessful()) {
					try {
						// Pulls the whole body into the source's buffer here on the background
						// thread, so that body().string() in processResponse does no network I/O
						// on the UI thread; a read error goes through onFailure instead.
						response.body().source().request(Long.MAX_VALUE);
					} catch (IOException e) {
						onFailure(response.request(), e);
						return;
					}
					if (protocol.tag() instanceof Activity) {
						((Activity) protocol.tag()).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								processResponse(response, protocol, callback);
							}
						});
					} else {
						processResponse(response, protocol, callback);
					}
				} else {
					// For a non-2xx status the body is closed unread and the status text and code
					// become the exception; for example, a 404 gives causeCode 404.
					Util.closeQuietly(response.body());
					if (protocol.tag() instanceof Activity) {
						((Activity) protocol.tag()).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (callback != null) {
									callback.onFailed(protocol, new J_ServerErrorException(response.message(), response.code()));
								}
							}
						});
					} else {
						if (callback != null) {
							callback.onFailed(protocol, new J_ServerErrorException(response.message(), response.code()));
						}
					}

				}
			}
		});
	}

	/**
	 * 上传文件带参数
	 * */

	<T> void uploadFileWithParamsAsyn(final J_IProtocol protocol, final J_Callback<T> callback) {
		// Builds a multipart body with the protocol's JSON text as the first part and the raw file
		// at protocol.path() as a second, untyped part.
		final MultipartBuilder builder = new MultipartBuilder();

		File file = new File(protocol.path());
		RequestBody fileBody = RequestBody.create(null, file);
		RequestBody jsonBody = RequestBody.create(protocol.mediaType(), protocol.post());

		builder.addPart(jsonBody);
		builder.addPart(fileBody);

		final Request request = new Request.Builder().url(protocol.url()).tag(protocol.tag()).post(builder.build()).build();

		mOkHttpClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Request request, final IOException e) {
				ProgressDialogUtil.get().cancleProgressDialog();
				if (protocol.tag() instanceof Activity) {
					((Activity) protocol.tag()).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (callback != null) {
								callback.onFailed(protocol, e);
							}
						}
					});
				} else {
					if (callback != null) {
						callback.onFailed(protocol, e);
					}
				}
			}

			@Override
			public void onResponse(final Response response) {
				ProgressDialogUtil.get().cancleProgressDialog();
				if (response.isSuccessful()) {
					try {
						// Same buffering as postAsyn, so processResponse on the UI thread reads
						// only from memory.
						response.body().source().request(Long.MAX_VALUE);
					} catch (IOException e) {
						onFailure(response.request(), e);
						return;
					}
					if (protocol.tag() instanceof Activity) {
						((Activity) protocol.tag()).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								processResponse(response, protocol, callback);
							}
						});
					} else {
						processResponse(response, protocol, callback);
					}
				} else {
					Util.closeQuietly(response.body());
					if (protocol.tag() instanceof Activity) {
						((Activity) protocol.tag()).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (callback != null) {
									callback.onFailed(protocol, new J_ServerErrorException(response.message(), response.code()));
								}
							}
						});
					} else {
						if (callback != null) {
							callback.onFailed(protocol, new J_ServerErrorException(response.message(), response.code()));
						}
					}
				}
			}
		});
	}

	/**
	 * 基于post的文件上传
	 * */

	<T> void uploadFileAsyn(final J_IProtocol protocol, final J_Callback<T> callback) {

		// The whole file is read into memory and Base64-encoded on the calling thread before the
		// call is queued, so memory use grows with file size.
		final Request request = new Request.Builder().url(protocol.url()).tag(protocol.tag()).post(RequestBody.create(protocol.mediaType(), J_Base64.encode(J_FileUtils.toByteArray(protocol.path())))).build();

		mOkHttpClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Request request, final IOException e) {
				ProgressDialogUtil.get().cancleProgressDialog();
				if (protocol.tag() instanceof Activity) {
					((Activity) protocol.tag()).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (callback != null) {
								callback.onFailed(protocol, e);
							}
						}
					});
				} else {
					if (callback != null) {
						callback.onFailed(protocol, e);
					}
				}
			}

			@Override
			public void onResponse(final Response response) {
				ProgressDialogUtil.get().cancleProgressDialog();
				if (response.isSuccessful()) {
					try {
						response.body().source().request(Long.MAX_VALUE);
					} catch (IOException e) {
						onFailure(response.request(), e);
						return;
					}
					if (protocol.tag() instanceof Activity) {
						((Activity) protocol.tag()).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								processResponse(response, protocol, callback);
							}
						});
					} else {
						processResponse(response, protocol, callback);
					}
				} else {
					Util.closeQuietly(response.body());
					if (protocol.tag() instanceof Activity) {
						((Activity) protocol.tag()).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (callback != null) {
									callback.onFailed(protocol, new J_ServerErrorException(response.message(), response.code()));
								}
							}
						});
					} else {
						if (callback != null) {
							callback.onFailed(protocol, new J_ServerErrorException(response.message(), response.code()));
						}
					}

				}
			}
		});
	}

	/**
	 * 处理回调
	 * */

	<T> void processResponse(Response response, J_IProtocol protocol, J_Callback<T> callback) {
		String body;
		try {
			body = response.body().string();
			CustomeApplication.get().log(body);
			JSONObject jsonObject = new JSONObject(body);
			// A missing "rc" key throws a JSONException, which the catch below turns into
			// onFailed.
			String code = jsonObject.getString("rc");
			// Codes "0", "1", "2" and "200" let the protocol parse the body, after which execution
			// falls through to onSuccess.
			if (code.equals(J_IStatus.SUCCESS) || code.equals(J_IStatus.APP_UPGRADE_1) || code.equals(J_IStatus.APP_UPGRADE_2) || code.equals(J_IStatus.OTHER)) {
				protocol.parseResponse(body);
			}
			if (code.equals(J_IStatus.ERROR)) {
				// Code "400" throws with the "dec" text; the catch below reports it through
				// onFailed with causeCode 400.
				throw new J_ServerErrorException(jsonObject.getString("dec"), Integer.parseInt(code));
			}
			if (code.equals(J_IStatus.TIMEOUT)) {
				// Code "100" sends the user to login and reports nothing to the callback.
				CustomeApplication.get().goLogin(true);
				return;
			}
			// With no callback the method stops here; otherwise any other code, such as "201",
			// still reaches onSuccess with the unparsed body.
			if (callback == null) {
				return;
			}
		} catch (Exception e) {
			// Any exception, including one from parseResponse, is logged and passed to onFailed.
			CustomeApplication.get().log(e.toString());
			if (callback != null) {
				callback.onFailed(protocol, e);
			}
			return;
		}
		// Runs outside the try, so an exception thrown by onSuccess itself is not caught here.
		callback.onSuccess(protocol, body);
	}

	/**
	 * 文件下载
	 * */

	<T> void downloadFileAsyn(final J_IProtocol protocol, final J_ProgressCallback<T> j_progressCallback) {
		// The name depends only on a hash of the URL, so repeat downloads of the same URL reuse
		// the same file under protocol.path().
		String fileName = J_Md5.Md5_16(protocol.url()) + ".apk";
		final File file = new File(protocol.path(), fileName);
		// The stale copy is removed and an empty file created first; a createNewFile failure is
		// only printed, and a later failure to open the stream reaches onFailed.
		if (file.exists()) {
			file.delete();
		}
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// No tag is set on this request, so cancleByTag cannot cancel downloads.
		Request request = new Request.Builder().url(protocol.url()).build();

		mOkHttpClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				// Download callbacks other than onProgress run on OkHttp's background thread, not
				// on a UI thread.
				ProgressDialogUtil.get().cancleProgressDialog();
				if (j_progressCallback != null) {
					j_progressCallback.onFailed(e);
				}
			}

			@Override
			public void onResponse(Response response) throws IOException {
				ProgressDialogUtil.get().cancleProgressDialog();
				if (!response.isSuccessful()) {
					Util.closeQuietly(response.body());
					if (j_progressCallback != null) {
						j_progressCallback.onFailed(new J_ServerErrorException(response.message(), response.code()));
					}
					return;
				}
				InputStream is = null;
				byte[] buf = new byte[2048];
				int len = 0;
				long sum = 0;
				long total = 0;
				FileOutputStream output = null;
				try {
					// contentLength() is -1 when the server sends no length, and that value
					// reaches onStart and every progress update as total.
					total = response.body().contentLength();
					if (j_progressCallback != null) {
						j_progressCallback.onStart(total);
					}
					is = response.body().byteStream();
					output = new FileOutputStream(file);
					// Copies in chunks of up to 2048 bytes and posts the running sum after each
					// one; for example, a 5000-byte body posts 2048, 4096 and 5000.
					while ((len = is.read(buf)) != -1) {
						output.write(buf, 0, len);
						sum += len;
						progressCallBack(total, sum, j_progressCallback);
					}
					output.flush();
					if (j_progressCallback != null) {
						// Called only after the stream reaches its end and the file is flushed.
						j_progressCallback.onSuccess(file);
					}

				} catch (IOException e) {
					if (j_progressCallback != null) {
						j_progressCallback.onFailed(e);
					}
				} finally {
					// Both streams are closed whatever happened, and errors from closing are
					// ignored.
					try {
						if (is != null) {
							is.close();
						}
						if (output != null) {
							output.close();
						}
					} catch (IOException e) {
					}

				}
			}
		});
	}

	/**
	 * RequestBody的扩展，对输出流进行读写，从而实现进度的显示。
	 * */
	<T> RequestBody createProgressRequestBody(final MediaType contentType, final File file, final J_ProgressCallback<T> callBack) {
		// Request body that streams a file from disk and reports upload progress through
		// progressCallBack while OkHttp writes it.
		return new RequestBody() {

			@Override
			public MediaType contentType() {
				return contentType;
			}

			@Override
			public long contentLength() {
				// The length is read from the file at call time, so the file must not change
				// between contentLength and writeTo.
				return file.length();
			}

			@Override
			public void writeTo(BufferedSink sink) throws IOException {
				Source source = Okio.source(file);
				try {
					Buffer buf = new Buffer();
					long sum = 0;
					long total = contentLength();
					// Reads up to 2048 bytes at a time, writes each chunk and posts the cumulative
					// count, stopping when read returns -1.
					for (long readCount; (readCount = source.read(buf, 2048)) != -1;) {
						sink.write(buf, readCount);
						sum += readCount;
						progressCallBack(total, sum, callBack);
					}
				} catch (IOException e) {
					e.printStackTrace();
					// Rethrown after printing so that OkHttp fails the call; the finally block
					// always closes the file source.
					throw e;
				} finally {
					source.close();
				}
			}
		};
	}

	/**
	 * 回调到主线程
	 * */
	<T> void progressCallBack(final long total, final long progress, final J_ProgressCallback<T> callBack) {
		// Moves each update onto the Handler's Looper thread; updates are queued and run in the
		// order they were posted.
		mJ_ClientApiHander.post(new Runnable() {
			@Override
			public void run() {
				if (callBack != null) {
					callBack.onProgress(total, progress);
				}
			}
		});
	}

	/**
	 * 证书
	 * */
	public void setCertificates(InputStream certificates) {

		SSLSocketFactory sslSocketFactory;
		try {
			if (certificates == null) {
				// 未提供证书时保留系统默认的证书校验和主机名校验
				return;
			}
			CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
			// An empty in-memory KeyStore holds only the one supplied certificate under alias "0",
			// so only servers whose chain leads to it are trusted.
			KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
			keyStore.load(null);

			String certificateAlias = Integer.toString(0);
			// generateCertificate parses a single X.509 certificate from the stream, which is then
			// closed.
			keyStore.setCertificateEntry(certificateAlias, certificateFactory.generateCertificate(certificates));

			try {
				if (certificates != null)
					certificates.close();
			} catch (IOException e) {
			}

			SSLContext sslContext = SSLContext.getInstance("TLS");

			TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trustManagerFactory.init(keyStore);
			// Trust managers built from that KeyStore back a TLS context, and no client key
			// managers are supplied.
			sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());

			sslSocketFactory = sslContext.getSocketFactory();
			// Replaces the client's socket factory; if anything above throws, the factory is left
			// unchanged and the error is only printed.
			mOkHttpClient.setSslSocketFactory(sslSocketFactory);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public enum ProtocolType {
		/**
		 * Each constant carries a human-readable label in value, while makeRequest selects the
		 * sender from the constant itself.
		 */
		TEXT("JSON文本"), UPLOAD("上传文件"), DOWNLOAD("下载"), UPLOAD_WITH_TEXT("上传文件&携带参数");

		ProtocolType(String value) {
			this.value = value;
		}

		String value;
	}
}
