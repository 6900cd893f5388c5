/*
 * Full-screen, screen-on activity that hosts the GameView, forwards Back to it, pauses and resumes
 * it with window focus, and starts the ads. Its static decryption helpers serve
 * Graphics.loadBitmap: decryptAsset streams an asset through a DES cipher into memory and
 * openEncryptedAsset wraps the bytes as a stream. handler is created in onCreate, so sendMessage
 * works only after it.
 */
package com.prinerix.game;

import android.app.Activity;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.SecretKeySpec;

import com.ads.promo.AdManager;

public class PrineRixAcitivity extends Activity {

	public static PrineRixAcitivity instance;

	public GameView view = null;
	public Handler handler = null;

	/**
	 * A failed decrypt gives null bytes, and the ByteArrayInputStream constructor throws on null,
	 * which is caught, so callers get null rather than a stream.
	 */
	public static InputStream openEncryptedAsset(AssetManager am, String fileName) {
		byte[] decryptedBytes = decryptAsset(am, fileName);
		InputStream is = null;
		try {
			is = new ByteArrayInputStream(decryptedBytes);
		} catch (Exception exception) {
			return null;
		}
		return is;
	}

	/**
	 * buf is set only after the whole asset has been read and decrypted in 1024-byte chunks, so
	 * any exception on the way returns null instead of partial data.
	 */
	private static byte[] decryptAsset(AssetManager am, String key) {
		byte[] buf = null;
		try {
			InputStream is = am.open(key);
			String abcd = "CHANGEME";
			byte[] input = abcd.getBytes();
			SecretKeySpec k = new SecretKeySpec(input, "DES");
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			Cipher d = Cipher.getInstance("DES/ECB/PKCS5Padding");
			d.init(Cipher.DECRYPT_MODE, k);
			CipherInputStream in = new CipherInputStream(is, d);
			byte[] temp = new byte[1024];
			int read = 0;
			while ((read = in.read(temp)) != -1) {
				baos.write(temp, 0, read);
			}
			in.close();
			baos.flush();
			baos.close();
			buf = baos.toByteArray();
		} catch (Exception e) {
			return buf;
		}
		return buf;
	}

	/**
	 * handler is null until onCreate runs, so a call before then throws NullPointerException.
	 */
	public final void sendMessage(int what) {
		Message msg = new Message();
		msg.what = what;
		handler.sendMessage(msg);
	}

	@Override
	public void onBackPressed() {
		if (view != null)
			view.handleBack();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature has to come before setContentView, which happens further down.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		instance = this;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		if (view == null)
			view = new GameView(this, dm.widthPixels, dm.heightPixels);
		instance.setContentView(view);
		handler = new ShooterHandler(this);

		// Set up ads
		AdManager.setActivity(this);
		
		// Must follow setActivity, because initialize posts its runnable through the activity
		// stored there.
		AdManager.initialize("ZOMSHO");				
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		view.pause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// The game runs only while the window has focus; losing focus pauses it, as onPause also
		// does.
		if (hasFocus) {
			view.resume();
		} else {
			view.pause();
		}
		super.onWindowFocusChanged(hasFocus);
	}

}
