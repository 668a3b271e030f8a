/*
 * Shows a camera preview, passes frames to the zxing capture handler and acts on each decoded QR
 * code according to the scanner type read from the launching intent's "myscannertype" extra.
 * onResume builds a fresh CameraManager and opens the camera either at once or from
 * surfaceCreated, with hasSurface recording whether the surface already exists; onPause stops the
 * handler and closes the camera driver. handleDecode beeps and vibrates, then showResult branches
 * on the type: type 1 requests the scanned text as a URL and, on code 1, posts the returned QRcode
 * to claim a ticket; type 2 opens ScannerResultActivity for JSON holding parkingId; type 3 only
 * shows a message and finishes. searchDialog stays visible while type 1 network requests are
 * pending.
 */
package com.ixdavo.parking.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ixdavo.BaseActivity;
import com.ixdavo.MyApplication;
import com.ixdavo.R;
import com.ixdavo.parking.bean.QRcodebean;
import com.ixdavo.parking.config.Urls;
import com.ixdavo.parking.helper.StringHelper;
import com.ixdavo.parking.helper.ToastHelper;
import com.ixdavo.parking.http.GetUUIDUserId;
import com.ixdavo.parking.http.GsonRequest;
import com.ixdavo.parking.utils.LoginDialog;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.zxing.android.camera.CameraManager;
import com.zxing.android.decoding.CaptureActivityHandler;
import com.zxing.android.decoding.InactivityTimer;
import com.zxing.android.view.ViewfinderView;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * Scans QR codes to claim parking coupons, record the parking position or find the car. 
 */
public class MyScannerActivity extends BaseActivity implements
		SurfaceHolder.Callback {

	private InactivityTimer inactivityTimer;
	private CaptureActivityHandler handler;
	private ViewfinderView viewfinderView;
	/**
	 * True between surfaceCreated and surfaceDestroyed; onResume reads it to decide whether to
	 * open the camera now or wait for the callback.
	 */
	private boolean hasSurface;
	/**
	 * Both decode settings are reset to null on each resume and passed unchanged into the
	 * CaptureActivityHandler.
	 */
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private SurfaceView surfaceView;

	private TextView titles;
	private Button myscanner_open;
	/**
	 * True while the flashlight is off, so the next click on myscanner_open turns it on.
	 */
	private boolean flag = true;
	/**
	 * Stays 0 when the intent has no extras; with 0 or any value other than 1 to 3, showResult
	 * ignores a non-empty result.
	 */
	private int myScannerType = 0;
	private TextView myscannerTextView;
	private TextView myscannerTextView2;
	private LoginDialog searchDialog;

	private boolean playBeep;
	private boolean vibrate;
	CameraManager cameraManager;
	private MediaPlayer mediaPlayer;
	private static final long VIBRATE_DURATION = 200L;

	/**
	 * Rewinds the beep after each playback so the next start() plays it from the beginning.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			mp.seekTo(0);
		}
	};

	public void back(View v) {
		defaultFinish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myscanner_view);
		findViews();
		initValues();
		bindEvents();
	}

	@Override
	public void findViews() {
		surfaceView = (SurfaceView) findViewById(R.id.surfaceview);
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinderview);
		titles = (TextView) findViewById(R.id.tv_title);
		myscanner_open = (Button) findViewById(R.id.myscanner_open);
		myscannerTextView = (TextView) findViewById(R.id.myscanner_textinfo_one);
		myscannerTextView2 = (TextView) findViewById(R.id.myscanner_textinfo_two);
	}

	@Override
	public void initValues() {
		// Keep the screen on while scanning
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);

		searchDialog = new LoginDialog(this, R.style.mydialog, "请稍等...");
		searchDialog.setCanceledOnTouchOutside(false);

		// Bundle.getInt returns 0 for a missing key, so an absent type leaves the layout's default
		// texts and disables result handling.
		Bundle scannBundle = this.getIntent().getExtras();
		if (scannBundle != null) {
			myScannerType = scannBundle.getInt("myscannertype");
			switch (myScannerType) {

			case 1:// Scan to get a parking coupon
				titles.setText("扫码获取停车劵");
				myscannerTextView.setText("请扫描二维码，获取优惠劵/停车劵");
				myscannerTextView2.setText("将二维码放入扫码框即可自动识别");
				break;
			case 2:// Scan the nearest QR code to record the parking position
				titles.setText("扫一扫停车");
				myscannerTextView.setText("请扫描离您爱车最近的二维码以记录位置");
				myscannerTextView2.setText("将二维码放入扫码框即可自动识别");
				break;
			case 3:// Scan to find the car
				titles.setText("扫一扫找车");
				myscannerTextView.setText("请扫描离您爱车最近的二维码以查找位置");
				myscannerTextView2.setText("将二维码放入扫码框即可自动识别");
				break;
			default:
				break;
			}
		}

	}

	@Override
	public void bindEvents() {
		myscanner_open.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			// Force portrait orientation
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// Initialize the camera
		cameraManager = new CameraManager(getApplication());
		viewfinderView.setCameraManager(cameraManager);

	
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// surfaceCreated is not called again for a surface that survived the pause, so in that
		// case the camera must be opened here.
		if (hasSurface) {
			// The surface already exists, so surfaceCreated() will not be
			// invoked again; open the camera directly
			initCamera(surfaceHolder);
		} else {
			// Wait for surfaceCreated() to call initCamera()
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		decodeFormats = null;
		characterSet = null;
		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Silent or vibrate ringer mode turns the beep off for this resume; the vibration is still
		// enabled below.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clearing the handler makes initCamera build a new one on the next resume instead of
		// keeping one that was already stopped.
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		cameraManager.closeDriver();
	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		super.onDestroy();
	}

	private void initCamera(SurfaceHolder surfaceHolder) {
		// If the driver fails to open, no handler is created, so nothing is decoded until a later
		// resume opens the camera successfully.
		try {
			cameraManager.openDriver(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		// Create the handler that drives preview and decoding
		if (handler == null) {
			handler = new CaptureActivityHandler(this, decodeFormats,
					characterSet);
		}

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Sets the flag before opening so a repeated callback for the same surface does not open
		// the driver again.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Cleared so the next onResume registers the callback and waits for a new surface.
		hasSurface = false;

	}

	public CameraManager getCameraManager() {
		return cameraManager;
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public Handler getHandler() {
		return handler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();

	}

	/**
	 * handler after qr code scanning successfully, processing the proposed result
	 */
	public void handleDecode(Result result, Bitmap barcode) {
		// The inactivity timer is notified first, then feedback is given before the result is
		// processed.
		inactivityTimer.onActivity();
		playBeepSoundAndVibrate();
		showResult(result, barcode);
	}

	/** Handles the scanned content according to the scanner type */
	private void showResult(Result result, Bitmap barcode) {
		String resultText = result.getText();
		// An empty decoded text shows a short toast and closes the screen without any request.
		if (StringHelper.notEmptyString(resultText)) {
			switch (myScannerType) {
			case 1:
				searchDialog.show();
				// The scanned text itself is the request URL; with this constructor Volley sends a
				// GET and hands the body to the listener below.
				StringRequest stringRequest = new StringRequest(resultText,
						new Response.Listener<String>() {

							@Override
							public void onResponse(String response) {
								try {
									JSONObject json = new JSONObject(response);
									// The dialog stays up only for code 1, because the ticket
									// request started below dismisses it when it answers; e.g.
									// {"code":-1,"text":"…"} dismisses it here, then the text is
									// shown as a toast.
									if (!json.has("code") || json.getInt("code") != 1) {// 仅成功时还要领取停车劵
										searchDialog.dismiss();
									}
									if (json.has("code")) {
										int code = json.getInt("code");
										switch (code) {
										case 1:
											//Get Ticket
										JSONObject data_json = json
												.getJSONObject("data");
										// The QRcode value from the first response's data object
										// is the only POST parameter of the ticket request, sent
										// with headers from GetUUIDUserId.
										Map<String, String> params = new HashMap<String, String>();
										params.put("QRcode",
												data_json.getString("QRcode"));
										GsonRequest<QRcodebean> gsonRequest = new GsonRequest<QRcodebean>(
												Request.Method.POST,
												Urls.GETTICKETBYQRCODE,
												QRcodebean.class,
												GetUUIDUserId.getHttpHeader(MyScannerActivity.this.getApplicationContext()),
												params,
												new Response.Listener<QRcodebean>() {

													@Override
													public void onResponse(
															QRcodebean response) {
														searchDialog.dismiss();
														// Code 1 shows the coupon value from data,
														// broadcasts "loginsuccess" and closes; -1 shows the
														// server text; -2 broadcasts "myuserexit" and leaves
														// the screen open.
														switch (response.getCode()) {
														case 1:
															ToastHelper
																	.showToast(
																			MyScannerActivity.this,
																			"成功领取"
																					+ response
																							.getData()
																							.getValue()
																					+ "元停车劵",
																			R.drawable.savesuccess);

															Intent intent=new Intent();
															intent.setAction("loginsuccess");
															sendBroadcast(intent);
															
															MyScannerActivity.this
																	.defaultFinish();
															break;
														case -1:

															ToastHelper
																	.showToast(
																			MyScannerActivity.this,
																			response.getText(),
																			R.drawable.aboutus);
															break;
														case -2:

															Intent outTime = new Intent();
															outTime.setAction("myuserexit");
															MyScannerActivity.this
																	.sendBroadcast(outTime);
															break;

														default:
															break;
														}
													}
												},
												new Response.ErrorListener() {

													@Override
													public void onErrorResponse(
															VolleyError error) {
														ToastHelper
																.showShortToast(
																		MyScannerActivity.this,
																		error.getMessage());
														searchDialog.dismiss();
													}
												});
										// Tagged so queued requests can be matched by tag on the
										// shared queue from MyApplication.
										gsonRequest.setTag("QRcode");
										MyApplication.getRequestQueue()
												.add(gsonRequest);
										break;
									case -1:

										ToastHelper.showToast(
												MyScannerActivity.this,
												json.getString("text"),
												R.drawable.aboutus);
										break;
									case -2:

										// Code -2 only broadcasts "myuserexit"; this activity
										// itself does not finish here.
										Intent outTime = new Intent();
										outTime.setAction("myuserexit");
										MyScannerActivity.this
												.sendBroadcast(outTime);
										break;

									default:
										break;
									}
								}
							} catch (JSONException e) {
								searchDialog.dismiss();
								ToastHelper
										.showToast(
												MyScannerActivity.this,
												"此二维码无法获取优惠劵！",
												R.drawable.aboutus);
								MyScannerActivity.this.defaultFinish();
							}
						}

					},
					new com.android.volley.Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError volleyError) {

							// Any network failure of the first request closes the screen without a
							// message.
							MyScannerActivity.this.defaultFinish();
							searchDialog.dismiss();
						}

					});
				stringRequest.setTag("requesturl");
				MyApplication.getRequestQueue().add(stringRequest);
				break;
			case 2:
				try {
					// The text must parse as a JSON object containing parkingId; the whole raw
					// text, not just that field, is passed on as "result".
					JSONObject json = new JSONObject(resultText);
					if (json.has("parkingId")) {

						Bundle bundle = new Bundle();
						bundle.putString("result", resultText);
						this.openActivity(ScannerResultActivity.class, bundle);
					} else {
						ToastHelper.showToast(MyScannerActivity.this,
								"此二维码无效！", R.drawable.aboutus);
						this.defaultFinish();
					}
				} catch (JSONException e) {
					// Text that is not JSON only prints the stack trace; no toast is shown and the
					// activity stays open.
					e.printStackTrace();
				}
				break;
			case 3:
				ToastHelper.showToast(MyScannerActivity.this, "找车失败，敬请期待！",
						R.drawable.aboutus);
				this.defaultFinish();
				break;
			default:
				break;
			}
		} else {
			ToastHelper.showShortToast(this, "Scan failed!");
			this.defaultFinish();
		}
	}

	/**
	 * Posts message code 8 to the capture handler after delayMS; does nothing while no handler
	 * exists, e.g. after onPause.
	 */
	public void restartPreviewAfterDelay(long delayMS) {
		if (handler != null) {
			handler.sendEmptyMessageDelayed(8, delayMS);
		}
	}

	/** Initializes Sound */
	private void initBeepSound() {
		// The player is created once: if the first resume is in silent mode it is skipped, and a
		// later resume in normal mode creates it.
		if (playBeep && mediaPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			try {
				AssetFileDescriptor file = this.getAssets().openFd(
						"qrbeep.ogg");
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				// Both channels play at one tenth of full volume.
				mediaPlayer.setVolume(0.10f, 0.10f);
				mediaPlayer.prepare();
			} catch (IOException e) {
				// A missing or unreadable asset leaves the player null, so playBeepSoundAndVibrate
				// plays no sound but can still vibrate.
				mediaPlayer = null;
			}
		}
	}

	/** Plays the beep and vibrates if enabled */
	private void playBeepSoundAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		// vibrate is set to true on every resume, so each decode vibrates for VIBRATE_DURATION,
		// 200 ms.
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		switch (keyCode) {
		// Back is consumed here and ends the screen with RESULT_CANCELED through defaultFinish.
		case KeyEvent.KEYCODE_BACK:
			result = true;
			setResult(RESULT_CANCELED);
			this.defaultFinish();
			break;
		// Focus and camera keys are consumed, so they never reach the default key handling while
		// scanning.
		case KeyEvent.KEYCODE_FOCUS:
		case KeyEvent.KEYCODE_CAMERA:
			result = true;
			break;
		default:
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	public static final String QR_RESULT = "RESULT";

	/** Toggles the flashlight */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myscanner_open:
			// Alternates on each click, starting with on; it relies on cameraManager having been
			// created in onResume.
			if (flag) {
				flag = false;
				cameraManager.openFlashLight();
			} else {
				flag = true;
				cameraManager.offFlashLight();
			}
			break;

		default:
			break;
		}
	}

}
