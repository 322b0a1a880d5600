/*
 * Declares the attachment's stored columns through @Column fields under @Table, and provides a
 * static helper that finds a preview image address for a video attachment. For YouTube sources the
 * address is built from the source's v query parameter and delivered at once. For Vimeo it is
 * fetched asynchronously through an oEmbed request, and any other mime type gets no callback.
 * Found addresses are cached in a static map shared by all calls.
 */
package nl.jalrivio.knltb.data.model;

import android.net.Uri;
import android.support.v4.util.ArrayMap;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Locale;

import nl.fenralix.datalayerlib.base.AbstractSkeleton;
import nl.fenralix.datalayerlib.database.annotations.Column;
import nl.fenralix.datalayerlib.database.annotations.Table;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@Table(createLoader = true)
class KnltbAttachmentSkeleton extends AbstractSkeleton {


	public static final String MIMETYPE_YOUTUBE = "application/youtube";
	public static final String MIMETYPE_VIMEO = "application/vimeo";

	// Cache of preview image URLs, keyed by video source URL
	static private ArrayMap<String, String> sVideoPreviewUrls = new ArrayMap<>();

	public interface VideoPreviewCallback {
		void onVideoPreviewReady(String sourceUrl, String previewUrl);
	}

	static public void getVideoUrl(final String sourceUrl, String mimeType, final VideoPreviewCallback callback) {
		// Only non-null thumbnail addresses are cached, so null means not cached.
		final String cachedUrl;
		// ArrayMap has no locking of its own, and the Vimeo callback writes from an OkHttp
		// background thread, so every read and write of the cache synchronizes on the map.
		synchronized (sVideoPreviewUrls) {
			cachedUrl = sVideoPreviewUrls.get(sourceUrl);
		}
		if (cachedUrl != null) {
			callback.onVideoPreviewReady(sourceUrl, cachedUrl);
		} else {
			if (MIMETYPE_YOUTUBE.equals(mimeType)) {
				Uri uri = Uri.parse(sourceUrl);
				// The v parameter of the source URL is inserted into the thumbnail address
				// template. No network call is made, so the callback below runs before getVideoUrl
				// returns, on the caller's thread.
				String url = String.format(Locale.getDefault(), "http://img.youtube.com/vi/%s/hqdefault.jpg",
					uri.getQueryParameter("v"));
				synchronized (sVideoPreviewUrls) {
					sVideoPreviewUrls.put(sourceUrl, url);
				}
				callback.onVideoPreviewReady(sourceUrl, url);
			} else if (MIMETYPE_VIMEO.equals(mimeType)) {
				OkHttpClient client = new OkHttpClient();
				Request request = new Request.Builder()
					.url(Uri.parse("https://vimeo.com/api/oembed.json").buildUpon()
						.appendQueryParameter("url", sourceUrl)
						.build()
						.toString())
					.build();
				// enqueue returns at once, and the callback then runs on an OkHttp worker thread
				// rather than the caller's thread.
				client.newCall(request).enqueue(new Callback() {
					@Override
					public void onFailure(Call call, IOException e) {
						// On failure only a log entry is written. The callback is not invoked and
						// nothing is cached, so a later call for the same source tries the request
						// again.
						Log.e("KnltbAttachement", "Failed to get image preview for vimeo video", e);
					}

					@Override
					public void onResponse(Call call, Response response) throws IOException {
						try {
							Gson gson = new Gson();
							JsonObject jsonObject = gson.fromJson(response.body().charStream(), JsonObject.class);
							String url = jsonObject.get("thumbnail_url").getAsString();
							synchronized (sVideoPreviewUrls) {
								sVideoPreviewUrls.put(sourceUrl, url);
							}
							callback.onVideoPreviewReady(sourceUrl, url);
						} finally {
							// Closing the body in finally releases the connection even if parsing
							// or the callback throws.
							response.body().close();
						}
					}
				});
			}
		}
	}

	@Column(flags = 1)
	public String id;
	@Column public int sortOrder;
	@Column
	public String mimeType;
	@Column
	public String caption;
	@Column
	public String size;
	@Column
	public String sourceUrl;
    @Column
	public String usage;
    @Column
	public boolean approved;
    @Column(flags = 16)
	public String previewUrl;

}
