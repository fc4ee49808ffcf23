package com.veltavel.flyelephant.view;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.List;

/**
 * The back camera's preview. While scanning is on, each preview frame is decoded (QR and bar
 * codes) on a worker thread, one at a time; the first code found goes to the listener on the UI
 * thread and scanning stops until setPreviewScan(true). The camera is held while the view is
 * attached to a window.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {

	public interface ScanCodeListener {
		void result(String code);
	}

	private final ScanCodeListener mListener;
	private Camera mCamera;
	private boolean mScan;
	private boolean mDecoding;

	public CameraPreview(Context context, ScanCodeListener listener) {
		super(context);
		mListener = listener;
		getHolder().addCallback(this);
	}

	public void setPreviewScan(boolean scan) {
		mScan = scan;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		try {
			mCamera = Camera.open();
		} catch (RuntimeException e) {
			// In use by another app or not permitted: no preview.
			return;
		}
		if (mCamera == null) {
			return;
		}
		Camera.Parameters params = mCamera.getParameters();
		List<String> focusModes = params.getSupportedFocusModes();
		if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
			params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			mCamera.setParameters(params);
		}
		// The scan screen is portrait.
		mCamera.setDisplayOrientation(90);
		mCamera.setPreviewCallback(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mCamera != null) {
			mCamera.setPreviewCallback(null);
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (mCamera != null) {
			try {
				mCamera.setPreviewDisplay(holder);
				mCamera.startPreview();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mCamera != null) {
			mCamera.stopPreview();
		}
	}

	@Override
	public void onPreviewFrame(final byte[] data, Camera camera) {
		if (!mScan || mDecoding) {
			return;
		}
		mDecoding = true;
		// An NV21 frame starts with its Y plane, one luminance byte per pixel.
		final Camera.Size size = camera.getParameters().getPreviewSize();
		new Thread() {
			@Override
			public void run() {
				String code = null;
				try {
					code = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
							new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width,
									size.height, false)))).getText();
				} catch (ReaderException e) {
					// No code in this frame.
				}
				final String found = code;
				post(new Runnable() {
					@Override
					public void run() {
						mDecoding = false;
						if (found != null && mScan) {
							mScan = false;
							mListener.result(found);
						}
					}
				});
			}
		}.start();
	}
}
