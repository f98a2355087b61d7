/*
 * Shows a timed credits sequence as a custom View. A timer advances a screen index once per second
 * on its own thread, and each drawing pass paints the screen that index selects. The constructor
 * starts the timer at once. The timer task counts ticks and, at set counts only, stores a new
 * screen number and asks for a redraw. onDraw then repaints the whole screen from scratch for that
 * number. The tick counter and the screen number are shared between the timer thread and the
 * drawing code, and detaching the view from its window cancels the timer.
 */
package com.jallevio.plantasalicante;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

public class Creditos extends View{
    /**
     * Kept so onDraw can look up the title text size in the dimension resources; the bitmaps are
     * read through the View's own getResources instead.
     */
    private Context context;
    /**
     * Number of timer ticks since construction. Only the timer task changes it, one step per run,
     * and only that task's switch reads it.
     */
    private int count;
    /**
     * Index of the screen to draw, from 0 to 25, each value having its own case in onDraw. The
     * timer thread writes it and onDraw reads it.
     */
    private int fase;
    /**
     * Ticks until the view leaves its window.
     */
    private Timer timer;

    // create a Timer Instance
    public Creditos(Context context){
        // View needs the context, and the getResources calls in onDraw are answered from it.
        super(context);
        this.context = context;
        // Screen 0 is what the first drawing pass shows, before the timer has changed anything.
        this.count = 0;
        this.fase = 0;

        // this will be called every 1 Second
        TimerTask timerTask = new TimerTask() {
            // Runs on the Timer's background thread, not the UI thread, which is why every case
            // below calls postInvalidate rather than invalidate.
            @Override
            public void run() {
                // With a start delay of 0 the first run happens right away, so count is 1 at once
                // and reaches n after about n-1 seconds. For example, count 5, and with it screen
                // 1, arrives about 4 seconds in.
                count++;
                // Only the listed counts change the screen. Other ticks do nothing and request no
                // redraw. The thresholds are 5, 8, 13, 18 and 25, then every 5 up to 125. Once
                // count passes 125 no case matches again, so screen 25 stays on display while the
                // timer keeps ticking until the view is detached.
                switch(count){
                    // Worked timing: screen 0 lasts about 4 s, screen 1 about 3 s, screen 2 and
                    // screen 3 about 5 s each, screen 4 about 7 s, and every later screen about 5
                    // s, so screen 25 appears about 124 s after construction.
                    case 5: fase=1;
                            // postInvalidate is the form of invalidate that may be called off the
                            // UI thread. It queues a redraw, and the next onDraw reads the fase
                            // just stored.
                            postInvalidate();
                            break;
                    case 8: fase=2;
                            postInvalidate();
                            break;
                    case 13: fase=3;
                             postInvalidate();
                             break;
                    case 18: fase=4;
                             postInvalidate();
                             break;
                    // From count 25 on, every case sets fase to count/5, for example count 60
                    // gives screen 12, so adding a screen at this pace means a case at the next
                    // multiple of 5.
                    case 25: fase=5;
                             postInvalidate();
                             break;
                    case 30: fase=6;
                             postInvalidate();
                             break;
                    case 35: fase=7;
                             postInvalidate();
                             break;
                    case 40: fase=8;
                             postInvalidate();
                             break;
                    case 45: fase=9;
                             postInvalidate();
                             break;
                    case 50: fase=10;
                             postInvalidate();
                             break;
                    case 55: fase=11;
                             postInvalidate();
                             break;
                    case 60: fase=12;
                             postInvalidate();
                             break;
                    case 65: fase=13;
                             postInvalidate();
                             break;
                    case 70: fase=14;
                             postInvalidate();
                             break;
                    case 75: fase=15;
                             postInvalidate();
                             break;
                    case 80: fase=16;
                             postInvalidate();
                             break;
                    case 85: fase=17;
                             postInvalidate();
                             break;
                    case 90: fase=18;
                             postInvalidate();
                             break;
                    case 95: fase=19;
                             postInvalidate();
                             break;
                    case 100: fase=20;
                             postInvalidate();
                             break;
                    case 105: fase=21;
                              postInvalidate();
                              break;
                    case 110: fase=22;
                              postInvalidate();
                              break;
                    case 115: fase=23;
                              postInvalidate();
                              break;
                    case 120: fase=24;
                              postInvalidate();
                              break;
                    case 125: fase=25;
                              postInvalidate();
                              break;

                }
            }
        };

// Timer Start
        timer = new Timer();

// schedule the timer, first time 0 second, the interval 1000 ms = 1 second
        timer.scheduleAtFixedRate(timerTask, 0, 1000);
    }


    /**
     * Stops the ticking once the view leaves its window. A cancelled Timer takes no new tasks and
     * scheduling happens only in the constructor, so attaching this same instance again would
     * redraw the current screen without advancing.
     */
    @Override
    protected void onDetachedFromWindow() {
        // The superclass call comes first so the View's own detach handling still runs.
        super.onDetachedFromWindow();
        // Cancel lets a run already in progress finish but prevents all later runs.
        timer.cancel();
    }

    /**
     * Repaints the whole screen for the current fase on every call, so each case begins by filling
     * the background and then redraws every line it shows. Nothing from the previous screen
     * survives. The lint suppression covers the Paint and bitmap objects that every case creates
     * during the pass.
     */
    @Override
    @SuppressLint("DrawAllocation")
    public void onDraw(Canvas canvas) {
        // Title size in pixels from a dimension resource. getDimensionPixelSize converts from the
        // resource's unit and rounds to whole pixels, so the text follows the display density.
        int tamano = context.getResources().getDimensionPixelSize(R.dimen.titulocreditos);
        // Headings, names and captions use half the title size by integer division, for example 75
        // px becomes 37 px.
        int tamanomedio = tamano/2;

        // Screens 1 to 4 grow one line at a time on top of screen 0. Screens 5 to 16 come in
        // pairs: a heading alone, then the heading with its white name line. Screen 17 shows a
        // heading alone, and 18 to 22 keep it and swap only the white line. Screens 23 to 25 show
        // a full-height photo with a caption.
        switch(this.fase){
            // Opaque green over the whole canvas; this fill is what clears the previous screen's
            // text.
            case 0: canvas.drawColor(Color.argb(255, 0, 210, 0));
                    // The flower bitmap is decoded again on every draw and drawn without further
                    // scaling by this code.
                    Bitmap flor = BitmapFactory.decodeResource(getResources(), R.drawable.flor);
                    // An x of canvas width minus bitmap width puts the bitmap's right edge on the
                    // canvas's right edge. The y of height/10 is 192 on a 1920 px tall canvas. A
                    // null Paint draws it with default settings.
                    canvas.drawBitmap(flor, canvas.getWidth()-flor.getWidth(), canvas.getHeight()/10, null);
                    // One Paint serves all the text of a screen. Size and colour stay as set until
                    // changed, so each setTextSize or setColor must come before the drawText it is
                    // meant for.
                    Paint mPaint = new Paint();
                    mPaint.setTextSize(tamano);
                    mPaint.setColor(Color.WHITE);
                    // An x of width/20 is the left margin shared by every text line, 54 px on a
                    // 1080 px wide canvas. The y is the text baseline, height/5, so 384 on a 1920
                    // px tall canvas.
                    canvas.drawText("Plantas Alicante", canvas.getWidth()/20, canvas.getHeight()/5, mPaint);
                    break;
            case 1: canvas.drawColor(Color.argb(255, 0, 210, 0));
                    flor = BitmapFactory.decodeResource(getResources(), R.drawable.flor);
                    canvas.drawBitmap(flor, canvas.getWidth()-flor.getWidth(), canvas.getHeight()/10, null);
                    mPaint = new Paint();
                    mPaint.setTextSize(tamano);
                    mPaint.setColor(Color.WHITE);
                    canvas.drawText("Plantas Alicante", canvas.getWidth()/20, canvas.getHeight()/5, mPaint);
                    mPaint.setTextSize(tamanomedio);
                    mPaint.setColor(Color.RED);
                    // Baseline at height/3, which is 640 on a 1920 px canvas, between the title at
                    // 384 and the next line at 768.
                    canvas.drawText("Realizado por", canvas.getWidth()/20, canvas.getHeight()/3, mPaint);
                    break;
            // Each of screens 1 to 4 repeats the previous screen's steps and adds one line,
            // because the background fill in every case erases what was there.
            case 2: canvas.drawColor(Color.argb(255, 0, 210, 0));
                    flor = BitmapFactory.decodeResource(getResources(), R.drawable.flor);
                    canvas.drawBitmap(flor, canvas.getWidth()-flor.getWidth(), canvas.getHeight()/10, null);
                    mPaint = new Paint();
                    mPaint.setTextSize(tamano);
                    mPaint.setColor(Color.WHITE);
                    canvas.drawText("Plantas Alicante", canvas.getWidth()/20, canvas.getHeight()/5, mPaint);
                    mPaint.setTextSize(tamanomedio);
                    mPaint.setColor(Color.RED);
                    canvas.drawText("Realizado por", canvas.getWidth()/20, canvas.getHeight()/3, mPaint);
                    mPaint.setColor(Color.WHITE);
                    // height*2/5 multiplies before dividing, so integer rounding happens once:
                    // 1920*2/5 = 3840/5 = 768.
                    canvas.drawText("Pablo Ruiz Serrano", canvas.getWidth()/20, canvas.getHeight()*2/5, mPaint);
                    break;
            case 3: canvas.drawColor(Color.argb(255, 0, 210, 0));
                    flor = BitmapFactory.decodeResource(getResources(), R.drawable.flor);
                    canvas.drawBitmap(flor, canvas.getWidth()-flor.getWidth(), canvas.getHeight()/10, null);
                    mPaint = new Paint();
                    mPaint.setTextSize(tamano);
                    mPaint.setColor(Color.WHITE);
                    canvas.drawText("Plantas Alicante", canvas.getWidth()/20, canvas.getHeight()/5, mPaint);
                    mPaint.setTextSize(tamanomedio);
                    mPaint.setColor(Color.RED);
                    canvas.drawText("Realizado por", canvas.getWidth()/20, canvas.getHeight()/3, mPaint);
                    mPaint.setColor(Color.WHITE);
                    canvas.drawText("Pablo Ruiz Serrano", canvas.getWidth()/20, canvas.getHeight()*2/5, mPaint);
                    mPaint.setColor(Color.RED);
                    // Joining word at height/2, which is 960 on a 1920 px canvas.
                    canvas.drawText("y", canvas.getWidth()/20, canvas.getHeight()/2, mPaint);
                    break;
            case 4: canvas.drawColor(Color.argb(255, 0, 210, 0));
                    flor = BitmapFactory.decodeResource(getResources(), R.drawable.flor);
                    canvas.drawBitmap(flor, canvas.getWidth()-flor.getWidth(), canvas.getHeight()/10, null);
                    mPaint = new Paint();
                    mPaint.setTextSize(tamano);
                    mPaint.setColor(Color.WHITE);
                    canvas.drawText("Plantas Alicante", canvas.getWidth()/20, canvas.getHeight()/5, mPaint);
                    mPaint.setTextSize(tamanomedio);
                    mPaint.setColor(Color.RED);
                    canvas.drawText("Realizado por", canvas.getWidth()/20, canvas.getHeight()/3, mPaint);
                    mPaint.setColor(Color.WHITE);
                    canvas.drawText("Pablo Ruiz Serrano", canvas.getWidth()/20, canvas.getHeight()*2/5, mPaint);
                    mPaint.setColor(Color.RED);
                    canvas.drawText("y", canvas.getWidth()/20, canvas.getHeight()/2, mPaint);
                    mPaint.setColor(Color.WHITE);
                    // Baseline at height*3/5, which is 1152 on a 1920 px canvas, the lowest line
                    // of screens 0 to 4.
                    canvas.drawText("Lucía Vidal Ortega", canvas.getWidth()/20, canvas.getHeight()*3/5, mPaint);
                    break;
            // A new section starts here, so the earlier credit lines are not drawn again. The
            // section heading sits at height*2/5, and the name line added on the next screen sits
            // at height/2.
            case 5: canvas.drawColor(Color.argb(255, 0, 210, 0));
                    flor = BitmapFactory.decodeResource(getResources(), R.drawable.flor);
                    canvas.drawBitmap(flor, canvas.getWidth()-flor.getWidth(), canvas.getHeight()/10, null);
                    mPaint = new Paint();
                    mPaint.setTextSize(tamano);
                    mPaint.setColor(Color.WHITE);
                    canvas.drawText("Plantas Alicante", canvas.getWidth()/20, canvas.getHeight()/5, mPaint);
                    mPaint.setTextSize(tamanomedio);
                    mPaint.setColor(Color.RED);
                    canvas.drawText("Idea creativa", canvas.getWidth()/20, canvas.getHeight()*2/5, mPaint);
                    break;
            case 6: canvas.drawColor(Color.argb(255, 0, 210, 0));
                    flor = BitmapFactory.decodeResource(getResources(), R.drawable.flor);
                    canvas.drawBitmap(flor, canvas.getWidth()-flor.getWidth(), canvas.getHeight()/10, null);
                    mPaint = new Paint();
                    mPaint.setTextSize(tamano);
                    mPaint.setColor(Color.WHITE);
                    canvas.drawText("Plantas Alicante", canvas.getWidth()/20, canvas.getHeight()/5, mPaint);
                    mPaint.setTextSize(tamanomedio);
                    mPaint.setColor(Color.RED);
                    canvas.drawText("Idea creativa", canvas.getWidth()/20, canvas.getHeight()*2/5, mPaint);
                    mPaint.setColor(Color.WHITE);
                    canvas.drawText("Lucía Vidal Ortega", canvas.getWidth()/20, canvas.getHeight()/2, mPaint);
                    break;
            case 7: canvas.drawColor(Color.argb(255, 0, 210, 0));
                    flor = BitmapFactory.decodeResource(getResources(), R.drawable.flor);
                    canvas.drawBitmap(flor, canvas.getWidth()-flor.getWidth(), canvas.getHeight()/10, null);
                    mPaint = new Paint();
                    mPaint.setTextSize(tamano);
                    mPaint.setColor(Color.WHITE);
                    canvas.drawText("Plantas Alicante", canvas.getWidth()/20, canvas.getHeight()/5, mPaint);
                    mPaint.setTextSize(tamanomedio);
                    mPaint.setColor(Color.RED);
                    canvas.drawText("Supervisor", canvas.getWidth()/20, canvas.getHeight()*2/5, mPaint);
                    break;
            case 8: canvas.drawColor(Color.argb(255, 0, 210, 0));
                    flor = BitmapFactory.decodeResource(getResources(), R.drawable.flor);
                    canvas.drawBitmap(flor, canvas.getWidth()-flor.getWidth(), canvas.getHeight()/10, null);
                    mPaint = new Paint();
                    mPaint.setTextSize(tamano);
                    mPaint.setColor(Color.WHITE);
                    canvas.drawText("Plantas Alicante", canvas.getWidth()/20, canvas.getHeight()/5, mPaint);
                    mPaint.setTextSize(tamanomedio);
                    mPaint.setColor(Color.RED);
                    canvas.drawText("Supervisor", canvas.getWidth()/20, canvas.getHeight()*2/5, mPaint);
                    mPaint.setColor(Color.WHITE);
                    // drawText never wraps, so every credit line, long or short, is drawn as one
                    // line starting at the left margin.
                    canvas.drawText("Universidad Politécnica de Valencia", canvas.getWidth()/20, canvas.getHeight()/2, mPaint);
                    break;
            case 9: canvas.drawColor(Color.argb(255, 0, 210, 0));
                    flor = BitmapFactory.decodeResource(getResources(), R.drawable.flor);
                    canvas.drawBitmap(flor, canvas.getWidth()-flor.getWidth(), canvas.getHeight()/10, null);
                    mPaint = new Paint();
                    mPaint.setTextSize(tamano);
                    mPaint.setColor(Color.WHITE);
                    canvas.drawText("Plantas Alicante", canvas.getWidth()/20, canvas.getHeight()/5, mPaint);
                    mPaint.setTextSize(tamanomedio);
                    mPaint.setColor(Color.RED);
                    canvas.drawText("Control de Calidad", canvas.getWidth()/20, canvas.getHeight()*2/5, mPaint);
                    break;
            case 10: canvas.drawColor(Color.argb(255, 0, 210, 0));
                    flor = BitmapFactory.decodeResource(getResources(), R.drawable.flor);
                    canvas.drawBitmap(flor, canvas.getWidth()-flor.getWidth(), canvas.getHeight()/10, null);
                    mPaint = new Paint();
                    mPaint.setTextSize(tamano);
                    mPaint.setColor(Color.WHITE);
                    canvas.drawText("Plantas Alicante", canvas.getWidth()/20, canvas.getHeight()/5, mPaint);
                    mPaint.setTextSize(tamanomedio);
                    mPaint.setColor(Color.RED);
                    canvas.drawText("Control de Calidad", canvas.getWidth()/20, canvas.getHeight()*2/5, mPaint);
                    mPaint.setColor(Color.WHITE);
                    canvas.drawText("Lucía Vidal Ortega", canvas.getWidth()/20, canvas.getHeight()/2, mPaint);
                    break;
            case 11: canvas.drawColor(Color.argb(255, 0, 210, 0));
                    flor = BitmapFactory.decodeResource(getResources(), R.drawable.flor);
                    canvas.drawBitmap(flor, canvas.getWidth()-flor.getWidth(), canvas.getHeight()/10, null);
                    mPaint = new Paint();
                    mPaint.setTextSize(tamano);
                    mPaint.setColor(Color.WHITE);
                    canvas.drawText("Plantas Alicante", canvas.getWidth()/20, canvas.getHeight()/5, mPaint);
                    mPaint.setTextSize(tamanomedio);
                    mPaint.setColor(Color.RED);
                    canvas.drawText("Bases de Datos e Información", canvas.getWidth()/20, canvas.getHeight()*2/5, mPaint);
                    break;
            // The only pair whose second screen lists two names, both white at half size.
            case 12: canvas.drawColor(Color.argb(255, 0, 210, 0));
                    flor = BitmapFactory.decodeResource(getResources(), R.drawable.flor);
                    canvas.drawBitmap(flor, canvas.getWidth()-flor.getWidth(), canvas.getHeight()/10, null);
                    mPaint = new Paint();
                    mPaint.setTextSize(tamano);
                    mPaint.setColor(Color.WHITE);
                    canvas.drawText("Plantas Alicante", canvas.getWidth()/20, canvas.getHeight()/5, mPaint);
                    mPaint.setTextSize(tamanomedio);
                    mPaint.setColor(Color.RED);
                    canvas.drawText("Bases de Datos e Información", canvas.getWidth()/20, canvas.getHeight()*2/5, mPaint);
                    mPaint.setColor(Color.WHITE);
                    canvas.drawText("Lucía Vidal Ortega", canvas.getWidth()/20, canvas.getHeight()/2, mPaint);
                    // height*6/10 is the same baseline as the 3/5 used on screen 4, which is 1152
                    // on a 1920 px canvas.
                    canvas.drawText("Pablo Ruiz Serrano", canvas.getWidth()/20, canvas.getHeight()*6/10, mPaint);
                    break;
            case 13: canvas.drawColor(Color.argb(255, 0, 210, 0));
                    flor = BitmapFactory.decodeResource(getResources(), R.drawable.flor);
                    canvas.drawBitmap(flor, canvas.getWidth()-flor.getWidth(), canvas.getHeight()/10, null);
                    mPaint = new Paint();
                    mPaint.setTextSize(tamano);
                    mPaint.setColor(Color.WHITE);
                    canvas.drawText("Plantas Alicante", canvas.getWidth()/20, canvas.getHeight()/5, mPaint);
                    mPaint.setTextSize(tamanomedio);
                    mPaint.setColor(Color.RED);
                    canvas.drawText("Fotografía", canvas.getWidth()/20, canvas.getHeight()*2/5, mPaint);
                    break;
            case 14: canvas.drawColor(Color.argb(255, 0, 210, 0));
                    flor = BitmapFactory.decodeResource(getResources(), R.drawable.flor);
                    canvas.drawBitmap(flor, canvas.getWidth()-flor.getWidth(), canvas.getHeight()/10, null);
                    mPaint = new Paint();
                    mPaint.setTextSize(tamano);
                    mPaint.setColor(Color.WHITE);
                    canvas.drawText("Plantas Alicante", canvas.getWidth()/20, canvas.getHeight()/5, mPaint);
                    mPaint.setTextSize(tamanomedio);
                    mPaint.setColor(Color.RED);
                    canvas.drawText("Fotografía", canvas.getWidth()/20, canvas.getHeight()*2/5, mPaint);
                    mPaint.setColor(Color.WHITE);
                    canvas.drawText("Lucía Vidal Ortega", canvas.getWidth()/20, canvas.getHeight()/2, mPaint);
                    break;
            case 15: canvas.drawColor(Color.argb(255, 0, 210, 0));
                    flor = BitmapFactory.decodeResource(getResources(), R.drawable.flor);
                    canvas.drawBitmap(flor, canvas.getWidth()-flor.getWidth(), canvas.getHeight()/10, null);
                    mPaint = new Paint();
                    mPaint.setTextSize(tamano);
                    mPaint.setColor(Color.WHITE);
                    canvas.drawText("Plantas Alicante", canvas.getWidth()/20, canvas.getHeight()/5, mPaint);
                    mPaint.setTextSize(tamanomedio);
                    mPaint.setColor(Color.RED);
                    canvas.drawText("Diseño y Programación", canvas.getWidth()/20, canvas.getHeight()*2/5, mPaint);
                    break;
            case 16: canvas.drawColor(Color.argb(255, 0, 210, 0));
                    flor = BitmapFactory.decodeResource(getResources(), R.drawable.flor);
                    canvas.drawBitmap(flor, canvas.getWidth()-flor.getWidth(), canvas.getHeight()/10, null);
                    mPaint = new Paint();
                    mPaint.setTextSize(tamano);
                    mPaint.setColor(Color.WHITE);
                    canvas.drawText("Plantas Alicante", canvas.getWidth()/20, canvas.getHeight()/5, mPaint);
                    mPaint.setTextSize(tamanomedio);
                    mPaint.setColor(Color.RED);
                    canvas.drawText("Diseño y Programación", canvas.getWidth()/20, canvas.getHeight()*2/5, mPaint);
                    mPaint.setColor(Color.WHITE);
                    canvas.drawText("Pablo Ruiz Serrano", canvas.getWidth()/20, canvas.getHeight()/2, mPaint);
                    break;
            case 17: canvas.drawColor(Color.argb(255, 0, 210, 0));
                    flor = BitmapFactory.decodeResource(getResources(), R.drawable.flor);
                    canvas.drawBitmap(flor, canvas.getWidth()-flor.getWidth(), canvas.getHeight()/10, null);
                    mPaint = new Paint();
                    mPaint.setTextSize(tamano);
                    mPaint.setColor(Color.WHITE);
                    canvas.drawText("Plantas Alicante", canvas.getWidth()/20, canvas.getHeight()/5, mPaint);
                    mPaint.setTextSize(tamanomedio);
                    mPaint.setColor(Color.RED);
                    canvas.drawText("Agradecimientos", canvas.getWidth()/20, canvas.getHeight()*2/5, mPaint);
                    break;
            case 18: canvas.drawColor(Color.argb(255, 0, 210, 0));
                    flor = BitmapFactory.decodeResource(getResources(), R.drawable.flor);
                    canvas.drawBitmap(flor, canvas.getWidth()-flor.getWidth(), canvas.getHeight()/10, null);
                    mPaint = new Paint();
                    mPaint.setTextSize(tamano);
                    mPaint.setColor(Color.WHITE);
                    canvas.drawText("Plantas Alicante", canvas.getWidth()/20, canvas.getHeight()/5, mPaint);
                    mPaint.setTextSize(tamanomedio);
                    mPaint.setColor(Color.RED);
                    canvas.drawText("Agradecimientos", canvas.getWidth()/20, canvas.getHeight()*2/5, mPaint);
                    mPaint.setColor(Color.WHITE);
                    // Screens 18 to 22 repeat this heading and change only this white line.
                    canvas.drawText("Andrés Molina Prieto por el gran curso", canvas.getWidth()/20, canvas.getHeight()/2, mPaint);
                    break;
            case 19: canvas.drawColor(Color.argb(255, 0, 210, 0));
                    flor = BitmapFactory.decodeResource(getResources(), R.drawable.flor);
                    canvas.drawBitmap(flor, canvas.getWidth()-flor.getWidth(), canvas.getHeight()/10, null);
                    mPaint = new Paint();
                    mPaint.setTextSize(tamano);
                    mPaint.setColor(Color.WHITE);
                    canvas.drawText("Plantas Alicante", canvas.getWidth()/20, canvas.getHeight()/5, mPaint);
                    mPaint.setTextSize(tamanomedio);
                    mPaint.setColor(Color.RED);
                    canvas.drawText("Agradecimientos", canvas.getWidth()/20, canvas.getHeight()*2/5, mPaint);
                    mPaint.setColor(Color.WHITE);
                    canvas.drawText("Compañeros de la UPV por su gran labor", canvas.getWidth()/20, canvas.getHeight()/2, mPaint);
                    break;
            case 20: canvas.drawColor(Color.argb(255, 0, 210, 0));
                    flor = BitmapFactory.decodeResource(getResources(), R.drawable.flor);
                    canvas.drawBitmap(flor, canvas.getWidth()-flor.getWidth(), canvas.getHeight()/10, null);
                    mPaint = new Paint();
                    mPaint.setTextSize(tamano);
                    mPaint.setColor(Color.WHITE);
                    canvas.drawText("Plantas Alicante", canvas.getWidth()/20, canvas.getHeight()/5, mPaint);
                    mPaint.setTextSize(tamanomedio);
                    mPaint.setColor(Color.RED);
                    canvas.drawText("Agradecimientos", canvas.getWidth()/20, canvas.getHeight()*2/5, mPaint);
                    mPaint.setColor(Color.WHITE);
                    canvas.drawText("A todos aquellos que nos habeis apoyado", canvas.getWidth()/20, canvas.getHeight()/2, mPaint);
                    break;
            case 21: canvas.drawColor(Color.argb(255, 0, 210, 0));
                flor = BitmapFactory.decodeResource(getResources(), R.drawable.flor);
                canvas.drawBitmap(flor, canvas.getWidth()-flor.getWidth(), canvas.getHeight()/10, null);
                mPaint = new Paint();
                mPaint.setTextSize(tamano);
                mPaint.setColor(Color.WHITE);
                canvas.drawText("Plantas Alicante", canvas.getWidth()/20, canvas.getHeight()/5, mPaint);
                mPaint.setTextSize(tamanomedio);
                mPaint.setColor(Color.RED);
                canvas.drawText("Agradecimientos", canvas.getWidth()/20, canvas.getHeight()*2/5, mPaint);
                mPaint.setColor(Color.WHITE);
                canvas.drawText("A mi querida gatita por aguantarme", canvas.getWidth()/20, canvas.getHeight()/2, mPaint);
                break;
            case 22: canvas.drawColor(Color.argb(255, 0, 210, 0));
                flor = BitmapFactory.decodeResource(getResources(), R.drawable.flor);
                canvas.drawBitmap(flor, canvas.getWidth()-flor.getWidth(), canvas.getHeight()/10, null);
                mPaint = new Paint();
                mPaint.setTextSize(tamano);
                mPaint.setColor(Color.WHITE);
                canvas.drawText("Plantas Alicante", canvas.getWidth()/20, canvas.getHeight()/5, mPaint);
                mPaint.setTextSize(tamanomedio);
                mPaint.setColor(Color.RED);
                canvas.drawText("Agradecimientos", canvas.getWidth()/20, canvas.getHeight()*2/5, mPaint);
                mPaint.setColor(Color.WHITE);
                canvas.drawText("Y finalmente....", canvas.getWidth()/20, canvas.getHeight()/2, mPaint);
                break;
            // The photo screens leave out the title and the flower. Instead they fill the full
            // canvas height with a second bitmap.
            case 23: canvas.drawColor(Color.argb(255, 0, 210, 0));
                // Made before the bitmap work but used only for the caption.
                mPaint = new Paint();
                Bitmap negret = BitmapFactory.decodeResource(getResources(), R.drawable.negret);
                int height = canvas.getHeight();
                // difer is the bitmap height over the canvas height, the factor that maps the
                // bitmap onto the full height. For example, a 600 px tall bitmap on a 1920 px
                // canvas gives 0.3125.
                double difer = (double) negret.getHeight()/height;
                // Dividing the width by the same factor keeps the aspect ratio: an 800 px wide
                // bitmap becomes 800/0.3125 = 2560 px, truncated to an int.
                int width = (int)(negret.getWidth()/difer);
                // createScaledBitmap needs both sizes above zero, so this relies on the canvas
                // having a nonzero height. Passing false turns off filtering, so the scaling
                // applies no smoothing.
                negret = Bitmap.createScaledBitmap(negret, width, height, false);
                // An x of width/2 minus bitmap width/2 centres the bitmap. In the example above
                // that is 540 - 1280 = -740 on a 1080 px canvas, so a bitmap wider than the canvas
                // is cut equally on both sides.
                canvas.drawBitmap(negret, canvas.getWidth()/2-negret.getWidth()/2, 0, null);
                mPaint.setTextSize(tamanomedio);
                mPaint.setColor(Color.WHITE);
                // Caption baseline at height*8/9, which is 1706 on a 1920 px canvas, near the
                // bottom over the photo. Each caption screen has its own x: width/3 here, width/8
                // and width/10 on the next two.
                canvas.drawText("A este pequeñin....", canvas.getWidth()/3, canvas.getHeight()*8/9, mPaint);
                break;
            // Same photo steps as screen 23. The locals declared there are reused here because all
            // cases share one switch scope.
            case 24: canvas.drawColor(Color.argb(255, 0, 210, 0));
                mPaint = new Paint();
                negret = BitmapFactory.decodeResource(getResources(), R.drawable.negret);
                height = canvas.getHeight();
                difer = (double) negret.getHeight()/height;
                width = (int)(negret.getWidth()/difer);
                negret = Bitmap.createScaledBitmap(negret, width, height, false);
                canvas.drawBitmap(negret, canvas.getWidth()/2-negret.getWidth()/2, 0, null);
                mPaint.setTextSize(tamanomedio);
                mPaint.setColor(Color.WHITE);
                canvas.drawText("que ya lleva un año entre nosotros.", canvas.getWidth()/8, canvas.getHeight()*8/9, mPaint);
                break;
            // Last screen of the sequence; it differs from screens 23 and 24 only in its caption
            // text and caption x.
            case 25: canvas.drawColor(Color.argb(255, 0, 210, 0));
                mPaint = new Paint();
                negret = BitmapFactory.decodeResource(getResources(), R.drawable.negret);
                height = canvas.getHeight();
                difer = (double) negret.getHeight()/height;
                width = (int)(negret.getWidth()/difer);
                negret = Bitmap.createScaledBitmap(negret, width, height, false);
                canvas.drawBitmap(negret, canvas.getWidth()/2-negret.getWidth()/2, 0, null);
                mPaint.setTextSize(tamanomedio);
                mPaint.setColor(Color.WHITE);
                canvas.drawText("Y que me ha inspirado con sus travesuras.", canvas.getWidth()/10, canvas.getHeight()*8/9, mPaint);
                break;

        }

    }
}
