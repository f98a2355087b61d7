/*
 * Shows a live camera preview on a SurfaceView. It registers itself for its own surface callbacks
 * and starts the preview once the surface exists. It restarts the preview on every surface change.
 * The owning activity supplies the Camera and must hand over a reopened one through setCamera
 * before the surface comes back.
 */
package com.jallevio.plantasalicante;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Vista previa de la cámara: muestra la imagen de la cámara en su superficie.
 */
public class ShowCamera extends SurfaceView implements SurfaceHolder.Callback {

	private Camera camera;

	public ShowCamera(Context context, Camera camera) {
		super(context);
		this.camera = camera;
		getHolder().addCallback(this);
	}

	//La camara abierta de nuevo al volver a la pantalla, para la vista previa
	void setCamera(Camera camera) {
		this.camera = camera;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// The preview display has to be attached before startPreview. Failures are only
			// logged, so the view simply stays without a preview.
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e) {
			Log.e("Plantas", "Error al mostrar la camara: " + e.getMessage());
		}
	}

	//Tras un cambio (zoom) se reinicia la vista previa, con el holder propio si no llega ninguno
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		camera.stopPreview();
		surfaceCreated(holder != null ? holder : getHolder());
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

}
