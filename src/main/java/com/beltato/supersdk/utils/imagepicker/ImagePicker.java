/*
 * pickMulti adds a headless PickFragment on the UI thread. The fragment sends an
 * ACTION_GET_CONTENT request from onCreate. In onActivityResult it removes itself, gathers the
 * returned URIs, caps them at the limit and turns each into an ImageItem. toItem uses a readable
 * file path from the content provider when there is one, and otherwise copies the stream into the
 * cache directory.
 */
package com.beltato.supersdk.utils.imagepicker;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import com.beltato.supersdk.utils.LogUtil;
import com.beltato.supersdk.utils.imagepicker.bean.ImageItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick images from the device's gallery. A small fragment added to the activity asks
 * the gallery through an intent and takes its result itself, so the activity needs no
 * onActivityResult. An image the gallery gives only as a stream is copied to the cache folder.
 */
public class ImagePicker {

	private static final String TAG = "ImagePicker";
	static final int REQUEST_PICK = 0x1a1;
	/**
	 * Created lazily without synchronization; the picker keeps no state of its own.
	 */
	private static ImagePicker instance;

	public interface OnImagePickCompleteListener {
		void onImagePickComplete(List<ImageItem> items);
	}

	public static ImagePicker getInstance() {
		if (instance == null) {
			instance = new ImagePicker();
		}
		return instance;
	}

	/**
	 * Picks up to limit images (at least one) and hands them to listener; nothing when the user backs
	 * out. The gallery is the only source: no camera is offered. Callable from any thread.
	 */
	public void pickMulti(final Activity activity, boolean showCamera, final OnImagePickCompleteListener listener, final int limit) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PickFragment fragment = new PickFragment();
				fragment.mListener = listener;
				// A limit below one is raised to one, so a single-image pick is always possible.
				fragment.mLimit = Math.max(1, limit);
				// The fragment is added with a tag but no view, and commitAllowingStateLoss lets
				// the pick start even after the activity has saved its state.
				activity.getFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
			}
		});
	}

	public static class PickFragment extends Fragment {
		OnImagePickCompleteListener mListener;
		int mLimit = 1;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Only on a fresh create, so a recreated fragment does not open the gallery a second
			// time.
			if (savedInstanceState == null) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				// Multiple selection is requested only when more than one image is allowed; a
				// larger selection is trimmed in onActivityResult.
				intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, mLimit > 1);
				startActivityForResult(intent, REQUEST_PICK);
			}
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			if (requestCode != REQUEST_PICK) {
				return;
			}
			Activity activity = getActivity();
			// The fragment removes itself before the result is checked, so a cancelled or failed
			// pick also leaves no fragment behind.
			getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
			if (resultCode != Activity.RESULT_OK || data == null || mListener == null) {
				return;
			}
			List<Uri> uris = new ArrayList<Uri>();
			// ClipData is checked first, so when it and getData are both set, the single URI is
			// not added a second time.
			ClipData clip = data.getClipData();
			if (clip != null) {
				for (int i = 0; i < clip.getItemCount(); i++) {
					uris.add(clip.getItemAt(i).getUri());
				}
			} else if (data.getData() != null) {
				uris.add(data.getData());
			}
			List<ImageItem> items = new ArrayList<ImageItem>();
			// A selection is cut to the limit; for example, 5 URIs with mLimit 3 keep the first 3.
			// A URI that fails in toItem is logged and skipped, so the list can be shorter still.
			for (Uri uri : uris.subList(0, Math.min(mLimit, uris.size()))) {
				try {
					items.add(toItem(activity, uri));
				} catch (Exception e) {
					LogUtil.e(TAG, uri + ": " + e);
				}
			}
			mListener.onImagePickComplete(items);
		}

		private static ImageItem toItem(Activity activity, Uri uri) throws Exception {
			ImageItem item = new ImageItem();
			String data = null;
			// The DISPLAY_NAME and DATA columns are optional; a missing column has index -1 and
			// leaves its value null.
			Cursor cursor = activity.getContentResolver().query(uri, null, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int name = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
					int path = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
					item.name = name < 0 ? null : cursor.getString(name);
					data = path < 0 ? null : cursor.getString(path);
				}
				cursor.close();
			}
			if (item.name == null) {
				item.name = uri.getLastPathSegment();
			}
			// The DATA path is used directly only when this app can read that file; otherwise the
			// content is copied.
			if (data != null && new File(data).canRead()) {
				item.path = data;
				return item;
			}
			File dir = new File(activity.getCacheDir(), "imagepicker");
			dir.mkdirs();
			// The URI hash prefix keeps apart copies of different URIs that share a display name,
			// unless their hashes collide, and getName drops any directory part of the name.
			File copy = new File(dir, Integer.toHexString(uri.hashCode()) + "_" + new File(item.name).getName());
			InputStream in = activity.getContentResolver().openInputStream(uri);
			OutputStream out = new FileOutputStream(copy);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			item.path = copy.getPath();
			return item;
		}
	}
}
