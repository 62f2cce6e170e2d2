/*
 * Uploads a local picture or audio file to one of two cloud stores, chosen by bucket name, and
 * reports the outcome through the caller's UploadFileBean. uploadPicture and uploadAudio store the
 * bean and host in fields, then route to uploadByQiniu or uploadByAliyun. Both routes build a
 * dated object key. On success they write host plus key into the bean as its upload path; along
 * the way they set progress as a 0–100 integer, and on failure they set the failed flag. Results
 * arrive asynchronously, so callers must watch the bean rather than a return value.
 */
package com.lorbenix.wiki.upload;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.OSSServiceProvider;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.AuthenticationType;
import com.alibaba.sdk.android.oss.model.ClientConfiguration;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.model.OSSFederationToken;
import com.alibaba.sdk.android.oss.model.StsTokenGetter;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSData;
import com.alibaba.sdk.android.oss.util.OSSLog;
import com.lorbenix.wiki.utils.ToastUtils;
import com.lorbenix.wiki.utils.Utils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

public class UploadImageAndAudio {

	/**
	 * Bucket names recognized by the upload methods; they are matched after trimming, and any
	 * other name starts no upload.
	 */
	private final String JOYMEPIC = "joymepic";
	private final String ALIYPICPRO = "aliypicpro";

	final private int TYPE_PIC = 0;
	final private int TYPE_AUDIO = 1;

	private UploadManager mManager;
	private String mHost;
	private OSSService mOssService;
	private Context mContext;
	private static UploadImageAndAudio mUploadImage;
	/**
	 * Shared by both upload paths: callbacks read this field when they fire, so they update
	 * whichever bean was set most recently.
	 */
	private UploadFileBean mUploadFileBean;

	private UploadImageAndAudio(Context context) {
		super();
		this.mContext = context;
	}

	/**
	 * Each call builds a new instance with the given context and overwrites the static field, so
	 * no earlier instance is reused.
	 */
	public static UploadImageAndAudio getInstance(Context context) {
		mUploadImage = new UploadImageAndAudio(context);
		return mUploadImage;
	}

	/**
	 * file.filepath 图片本地路径 token 七牛token bucketname 七牛空间名 host 空间域名
	 * 
	 * @param file
	 * @param token
	 * @param bucketname
	 * @param host
	 */
	public void uploadPicture(UploadFileBean file, String token, String bucketname, String host) {

		mUploadFileBean = file;

		final File mFile = new File(file.getFilepath());
		mHost = host;
		// A null token or bucket name becomes empty so the trim and compare below cannot throw; an
		// empty bucket name matches neither store and nothing is uploaded.
		if (token == null) {
			token = "";
		}
		if (bucketname == null) {
			bucketname = "";
		}
		if (bucketname.trim().compareTo(JOYMEPIC) == 0) {// 7牛上传
			uploadByQiniu(mFile, token, TYPE_PIC);
		} else if (bucketname.trim().compareTo(ALIYPICPRO) == 0) { // 阿里云
			uploadByAliyun(mFile, token, ALIYPICPRO, TYPE_PIC);
		}
	}

	/**
	 * Same routing as uploadPicture; the audio type flag only changes the generated key's
	 * extension to .mp3.
	 */
	public void uploadAudio(UploadFileBean file, String token, String bucketname, String host) {
		mUploadFileBean = file;

		final File mFile = new File(file.getFilepath());
		mHost = host;
		if (token == null) {
			token = "";
		}
		if (bucketname == null) {
			bucketname = "";
		}

		if (bucketname.trim().compareTo(JOYMEPIC) == 0) { // 七牛云上传
			uploadByQiniu(mFile, token, TYPE_AUDIO);
		} else if (bucketname.trim().compareTo(ALIYPICPRO) == 0) { // 阿里云
			uploadByAliyun(mFile, token, ALIYPICPRO, TYPE_AUDIO);
		}
	}

	/**
	 * Builds a key of the form wanba/year/month/day/a + timestamp + .jpg; Calendar months are
	 * zero-based, so +1 turns 0 into 1, and numbers are not zero-padded (month 3 stays "3").
	 */
	private String generateNameForPic() {
		int year = DateUtils.getCalendar().get(Calendar.YEAR);
		int month = DateUtils.getCalendar().get(Calendar.MONTH) + 1;
		int day = DateUtils.getCalendar().get(Calendar.DATE);
		String timeStamp = DateUtils.getToday2Millis();
		String filename = "wanba/" + year + "/" + month + "/" + day + "/" + "a" + timeStamp + ".jpg";
		return filename;
	}

	private String generateNameForAudio() {
		int year = DateUtils.getCalendar().get(Calendar.YEAR);
		int month = DateUtils.getCalendar().get(Calendar.MONTH) + 1;
		int day = DateUtils.getCalendar().get(Calendar.DATE);
		String timeStamp = DateUtils.getToday2Millis();
		String filename = "wanba/" + year + "/" + month + "/" + day + "/" + "a" + timeStamp + ".mp3";
		return filename;
	}

	private void uploadByQiniu(File data, String token, int type) {

		Configuration config = new Configuration.Builder().connectTimeout(10) // 链接超时。默认10秒
				.responseTimeout(60) // 服务器响应超时。默认60秒
				.build();
		// A new manager is built for every upload with the timeouts configured above.
		mManager = new UploadManager(config);
		String picName = "";
		if (type == TYPE_AUDIO) {
			picName = generateNameForAudio();
		} else if (type == TYPE_PIC) {
			picName = generateNameForPic();
		}
		final String filename = picName;
		HashMap<String, String> optsParams = new HashMap<String, String>();
		mManager.put(data, filename, token, new UpCompletionHandler() {
			@Override
			public void complete(String key, ResponseInfo info, JSONObject response) {

				Log.i(Thread.currentThread().getStackTrace()[2].getClassName(), ">>>>>>> 7n response " + response);
				Log.i(Thread.currentThread().getStackTrace()[2].getClassName(),
						">>>>>>> 7n info " + info.statusCode + "| error:" + info.error);
				// Only status 200 counts as success, and the URL is built from the key reported in
				// the callback.
				if (info.statusCode == 200) {
					String picUrl = getPicUrl(key);
					mUploadFileBean.setUploadpath(picUrl);
					Log.i(Thread.currentThread().getStackTrace()[2].getClassName(), ">>>>>>> 7n pic upload done " + picUrl);
				} else {
					// Every non-200 status marks the bean failed, but a toast appears only for
					// network or server errors, so other failures are silent to the user.
					if (info.isNetworkBroken()) {
						ToastUtils.showToast("网络错误，图片上传失败！");
					} else if (info.isServerError()) {
						ToastUtils.showToast("图片服务错误，图片上传失败！");
					}
					if (info.statusCode == 401) {
						// token过期
					}

					mUploadFileBean.setUploadFailed(true);
					Log.i(Thread.currentThread().getStackTrace()[2].getClassName(), ">>>>>>> 7n pic upload failed +|filename：" + filename);
				}
			}
		}, new UploadOptions(optsParams, null, false, new UpProgressHandler() {
			@Override
			public void progress(String key, double percent) {
				// percent is a fraction, so 0.987 becomes 98 after the int cast truncates.
				mUploadFileBean.setProgress((int) (percent * 100));
			}
		}, null));

	}

	/**
	 * Runs on the worker thread started in uploadByAliyun; as an inner class it uses the outer
	 * mOssService, key generators and bean.
	 */
	private class AliyunUpload {

		private File mFile;
		private OSSBucket mBucket;

		public AliyunUpload(OSSBucket bucket, File file) {
			this.mBucket = bucket;
			this.mFile = file;
		}

		private void upload(int type) {

			try {
				// The whole file is read into memory before uploading. If the file is missing,
				// the bean is marked failed.
				FileInputStream in = new FileInputStream(mFile);
				byte[] data = FileUtils.toBytes(in);
				Utils.closeQuietly(in);

				String picName = "";
				if (type == TYPE_AUDIO) {
					picName = generateNameForAudio();
				} else if (type == TYPE_PIC) {
					picName = generateNameForPic();
				}
				final String filename = picName;

				// The key is generated once and reused as filename, so the success URL names the
				// same object that was uploaded.
				OSSData ossData = mOssService.getOssData(mBucket, picName);
				ossData.setData(data, null);
				ossData.uploadInBackground(new SaveCallback() {
					@Override
					public void onSuccess(String objectKey) {
						String picUrl = getPicUrl(filename);
						Log.i(Thread.currentThread().getStackTrace()[2].getClassName(), ">>>>>>> suc + " + objectKey.toString());
						mUploadFileBean.setUploadpath(picUrl);
					}

					@Override
					public void onProgress(String objectKey, int byteCount, int totalSize) {
						// Multiplying by 100.0 keeps the division in floating point, so 512 of
						// 2048 bytes gives 25 instead of an integer 0 from 512/2048.
						mUploadFileBean.setProgress((int) (byteCount * 100.0 / totalSize));
					}

					@Override
					public void onFailure(String objectKey, OSSException ossException) {
						Log.i(Thread.currentThread().getStackTrace()[2].getClassName(), ">>>>>>> ali pic upload failed " + ossException.getCause());
						mUploadFileBean.setUploadFailed(true);
					}
				});
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				mUploadFileBean.setUploadFailed(true);
			}

		}
	}

	/**
	 * Parts of the last token passed to uploadByAliyun; the token getter reads this field whenever
	 * the SDK asks for credentials, so a later call changes what it returns.
	 */
	private String[] tokens;

	private void uploadByAliyun(File data, String token, String bucketname, final int type) {
		// A null or empty token skips the whole upload, leaving the bean neither uploaded nor
		// marked failed.
		if (!TextUtils.isEmpty(token)) {

			// token 格式: ak|sk|securityToken|expiration
			tokens = token.split("\\|");
			OSSLog.enableLog();
			// The service is fully configured, including credentials and client limits, before the
			// worker thread below starts using it.
			mOssService = OSSServiceProvider.getService();
			mOssService.setApplicationContext(mContext.getApplicationContext());
			mOssService.setGlobalDefaultHostId("oss-cn-beijing.aliyuncs.com");
			mOssService.setGlobalDefaultACL(AccessControlList.PRIVATE);
			mOssService.setAuthenticationType(AuthenticationType.FEDERATION_TOKEN);

			// The getter needs at least four '|'-separated parts, and the fourth must parse as a
			// long; otherwise Long.parseLong throws.
			mOssService.setGlobalDefaultStsTokenGetter(new StsTokenGetter() {
				@Override
				public OSSFederationToken getFederationToken() {

					OSSFederationToken federationToken = new OSSFederationToken();
					federationToken.setTempAk(tokens[0]);
					federationToken.setTempSk(tokens[1]);
					federationToken.setSecurityToken(tokens[2]);
					federationToken.setExpiration(Long.parseLong(tokens[3]));
					return federationToken;
				}
			});

			ClientConfiguration conf = new ClientConfiguration();
			conf.setConnectTimeout(15 * 1000); // 连接超时，默认15秒
			conf.setSocketTimeout(15 * 1000); // socket超时，默认15秒
			conf.setMaxConnections(50); // 最大并发请求数
			mOssService.setClientConfiguration(conf);
			// AliyunUpload reads the whole file with blocking I/O, so it runs off the calling
			// thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					AliyunUpload aliyunUpload = new AliyunUpload(mOssService.getOssBucket(bucketname), data);
					aliyunUpload.upload(type);
				}
			}).start();

		}
	}

	@NonNull
	private String getPicUrl(String filename) {
		String picUrl;
		// Avoids a doubled slash: host "h/" with key "k" gives "h/k", and host "h" gives "h" + "/"
		// + "k", since File.separator is "/" on Android; mHost must be non-null or endsWith
		// throws.
		if (mHost.endsWith("/")) {
			picUrl = mHost + filename;
		} else {
			picUrl = mHost + File.separator + filename;

		}
		return picUrl;
	}
}
