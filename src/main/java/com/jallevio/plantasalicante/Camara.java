package com.jallevio.plantasalicante;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Full-screen camera preview where a vertical swipe changes the zoom.
 */
public class Camara extends Activity {

	private Camera camera;
	private ShowCamera showcamera;
	Camera.Parameters params;
	float mX, mY, mXInicial, mYInicial;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camara);

        // Create an instance of Camera
        getCamera(); 
        
        //Mediante esta clase cargamos el objeto que se mostrara por pantalla
        showcamera= new ShowCamera(this, camera);

        //Recuperamos el layout donde se añadira para al final mostrarlo
        FrameLayout preview= (FrameLayout) findViewById(R.id.camera_preview);

        //Por ultimo lo mostramos por pantalla
        preview.addView(showcamera);
        
    }
	
	//Comprobar si tenemos camara y cargar una
	private void getCamera() {
		
	    // Do we have a camera?
	    if(camera==null) {
	    	
	    	// If no camera can be opened, the field stays null and the activity finishes instead
	    	// of showing a preview.
	    	try{
	    		
	            camera= Camera.open();
	            params= camera.getParameters();

	    	}catch (RuntimeException e) {
	    		
	    		//Lanzar mesaje, de que no se puede obtner la camara
	    		Log.e("Camera Error. Failed to Open. Error: ", e.getMessage());
	    		
	    		//Si no obtenemos camara, cerramos la actividad
	    		finish();
	    		
		    } 
	    	
	    } //if        
	    
	}//getCamera

	 @Override
	 public void onResume() {

	        super.onResume();
	        getCamera();
	        showcamera.setCamera(camera);

	 }

 	@Override
	public void onPause(){
	      super.onPause();
	      if(camera!= null) {
			// Releasing here frees the camera for other apps while this screen is paused;
			// onResume opens it again.
			camera.release();
			camera= null;
	      }
	      
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		super.onTouchEvent(event);
		float x= event.getX();
		float y= event.getY();
		 
		// Only the start and end points of a gesture matter. Movement in between is ignored, and
		// so is any horizontal offset.
		switch(event.getAction()) {
	      

			case MotionEvent.ACTION_DOWN:

				mXInicial= x;
				mYInicial= y;

			break;
         
			case MotionEvent.ACTION_MOVE:
            
			break;
         
			case MotionEvent.ACTION_UP:
            
				//Subida
				if((mYInicial-y)>50){

					subirzoom();

				} else if((y-mYInicial)>50) {//Bajada

					bajarzoom();

				}

			break;

	      }

		// Returning true on ACTION_DOWN is what makes Android deliver the later ACTION_UP to this
		// view.
		return true;

	}

	private void subirzoom() {

		Camera.Parameters parametros= camera.getParameters();
		
		int maxzoom= parametros.getMaxZoom();
		int actualzoom= parametros.getZoom();
		// Zoom moves in steps of 2 and is applied only if it stays within the maximum. For
		// example, zoom 29 with max 30 gives 31, which is rejected, so the zoom stays at 29.
		actualzoom+=2;

		if(parametros.isZoomSupported() && (actualzoom<=maxzoom)) {

			parametros.setZoom(actualzoom);
			camera.setParameters(parametros);
			showcamera.surfaceChanged(null, 0, 0, 0);

		}
		
	}

	private void bajarzoom() {

		Camera.Parameters parametros= camera.getParameters();
		
		int actualzoom= parametros.getZoom();
		actualzoom-=2;

		// The lower bound is 0. From zoom 1, the step to -1 is skipped.
		if(parametros.isZoomSupported() && (actualzoom>=0)) {

			parametros.setZoom(actualzoom);
			camera.setParameters(parametros);
			showcamera.surfaceChanged(null, 0, 0, 0);

		}
		
	}

}//Camara
