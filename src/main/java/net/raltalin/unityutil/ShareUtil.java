package net.raltalin.unityutil;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.util.Iterator;
import java.util.List;

public class ShareUtil {
	public ShareUtil() {

	}

	/**
	 * _imageUri is passed on as EXTRA_STREAM without any checks, and message goes out as
	 * EXTRA_TEXT.
	 */
	public void sendShareTwit(String _imageUri, String message) {
		Activity unityActivity = UnityPlayer.currentActivity;
		Context unityContext = unityActivity.getApplicationContext();
		try {
			Intent share = new Intent(android.content.Intent.ACTION_SEND);

			Uri imageuri = Uri.parse(_imageUri);
			share.putExtra(android.content.Intent.EXTRA_TEXT, message);
			share.putExtra(Intent.EXTRA_STREAM, imageuri);

			share.setType("image/jpeg");
			// The query uses the type set just above, so it lists only activities that accept an
			// image/jpeg send.
			List resInfo = unityContext.getPackageManager()
					.queryIntentActivities(share, PackageManager.MATCH_DEFAULT_ONLY);
			boolean found=false;
			for (Iterator i = resInfo.iterator(); i.hasNext(); ) {
				ResolveInfo ri = (ResolveInfo) i.next();
				// Matching is on the activity class name, not the package, and the first hit in
				// list order wins.
				if(ri.activityInfo.name.contains("twitter")){
					share.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
					found=true;
					break;
				}
			}
			// With no explicit target the user picks a handler, so sharing still works when no
			// class name matches.
			if(!found){
				share=Intent.createChooser(share, "Choose one");
			}

			unityActivity.startActivity(share);
		} catch (android.content.ActivityNotFoundException ex) {
			// An ActivityNotFoundException from startActivity becomes a short toast and is not
			// rethrown.
			Toast.makeText(unityContext, "You don't seem to have twitter installed on this device", Toast.LENGTH_SHORT).show();
		}
	}
	public void sendShareFacebook(String _imageUri, String url) {
		Activity unityActivity = UnityPlayer.currentActivity;
		Context unityContext = unityActivity.getApplicationContext();
		try {
			Intent share = new Intent(android.content.Intent.ACTION_SEND);

			Uri imageuri = Uri.parse(_imageUri);

			share.putExtra(Intent.EXTRA_STREAM, imageuri);
			// A null or empty url leaves EXTRA_TEXT unset, so only the image is shared.
			if(url != null && !url.isEmpty()) share.putExtra(android.content.Intent.EXTRA_TEXT, url);

			share.setType("image/jpeg");
			List resInfo = unityContext.getPackageManager()
					.queryIntentActivities(share, PackageManager.MATCH_DEFAULT_ONLY);
			boolean found=false;
			for (Iterator i = resInfo.iterator(); i.hasNext(); ) {
				ResolveInfo ri = (ResolveInfo) i.next();
				if(ri.activityInfo.name.contains("facebook")){
					share.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
					found=true;
					break;
				}
			}
			if(!found){
				share=Intent.createChooser(share, "Choose one");
			}
			unityActivity.startActivity(share);
		} catch (android.content.ActivityNotFoundException ex) {
			Toast.makeText(unityContext, "You don't seem to have facebook installed on this device", Toast.LENGTH_SHORT).show();
		}
	}

	public void sendShareLine(String _imagePath) {

		Activity unityActivity = UnityPlayer.currentActivity;

		try {
			// copyFileToPublic returns "" on failure, and that empty string is appended to the URI
			// as is.
			String publicPath = copyFileToPublic(_imagePath);
			// URI_INTENT_SCHEME parses the string as an intent URI, and a URISyntaxException is
			// only printed.
			Intent lineIntent = Intent.parseUri("line://msg/image/" + publicPath, Intent.URI_INTENT_SCHEME);
			unityActivity.startActivity(lineIntent);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (android.content.ActivityNotFoundException e) {
			e.printStackTrace();
		}
}

public String copyFileToMadiaStore(String fromPath) {
	Activity unityActivity = UnityPlayer.currentActivity;
	Context unityContext = unityActivity.getApplicationContext();

	String _filename = "shareImage";

	OutputStream outputStream = null;

	Uri uri = null;
	try {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, _filename);
		values.put(MediaStore.Images.Media.DISPLAY_NAME, _filename);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

		// The DATA column points at a fixed name under external storage, so its parent folder is
		// created before the insert.
		String dirFullPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "Share";
		String fileFullPath = dirFullPath + "/" + _filename;
		File albumFile = new File(fileFullPath);
		if (!albumFile.getParentFile().exists()) {
			albumFile.getParentFile().mkdirs();
		}

		values.put(MediaStore.Images.Media.DATA, fileFullPath);

		uri = unityContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

			// 画像を保存する
		Bitmap orgImage = BitmapFactory.decodeFile(fromPath);

		Log.i("Unity", "fromPath = " + fromPath);
		Log.i("Unity", "uriPath = " + uri.getPath());

		// A file that cannot be decoded gives a null bitmap, and the thrown NullPointerException
		// falls into the generic catch, leading to the cleanup below.
		if (orgImage != null) {
			if (uri != null) {
				ContentResolver contentResolver = unityContext.getContentResolver();
				if (contentResolver != null) {
					OutputStream os = contentResolver.openOutputStream(uri);
					if (os != null) {
						outputStream = new BufferedOutputStream(os);
						orgImage.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
						outputStream.flush();
						// Returning from inside try still runs finally, which closes the stream,
						// and skips the row deletion below.
						return uri.getPath();
					}
				}
			}
		} else {
			throw new NullPointerException();
		}
	} catch (FileNotFoundException e) {
		e.printStackTrace();
	} catch (IOException e) {
		e.printStackTrace();
	} catch (Exception e) {
		e.printStackTrace();
	} finally {
		if (outputStream != null) {
			try {
				outputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	// Reached only when no path was returned, so the inserted row is removed instead of being left
	// empty.
	if (uri != null) {
		unityContext.getContentResolver().delete(uri, null, null);
	}
	return "";
}

public String copyFileToPublic(String fromPath) {
	Activity unityActivity = UnityPlayer.currentActivity;

	try {
		// Class.getResourceAsStream looks fromPath up on the classpath relative to the activity's
		// class, not on the file system.
		InputStream is = unityActivity.getClass().getResourceAsStream(fromPath);

		Bitmap bm = BitmapFactory.decodeStream(is);
		if (is != null) {
			is.close();
		}
		FileOutputStream fos = null;
		// The file name is fixed, so each call overwrites the previous shareImage.png.
		String outputDirString = "/data/data/" + unityActivity.getApplicationContext().getPackageName();
		String outputPathString = "";

		try {
			File outputDir = new File(outputDirString);
			// Read access for all users is granted on the folder and the file so that another app
			// can open the path.
			outputDir.setReadable(true, false);

			if (!outputDir.exists()) {
				outputDir.mkdirs();
			}

			outputPathString = outputDirString + "/shareImage.png";
			File outputFile = new File(outputPathString);
			if (!outputFile.exists()) {
				outputFile.createNewFile();
			}

			outputFile.setReadable(true, false);

			fos = new FileOutputStream(outputFile);
			// A null bitmap throws here and is caught below, which gives an empty path.
			bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
		} catch (Exception e) {
			e.printStackTrace();
			// Resetting the path makes any write failure return "" to the caller.
			outputPathString = "";
		} finally {
			if (fos != null) {
				fos.close();
			}
		}

		return outputPathString;
	} catch (FileNotFoundException e) {
		e.printStackTrace();
	} catch (IOException e) {
		e.printStackTrace();
	}

	return "";
}
}
