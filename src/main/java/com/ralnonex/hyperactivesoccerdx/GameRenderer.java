/*
 * Turns the engine's per-frame output into OpenGL ES 2.0 draw calls and feeds the engine its
 * input. onSurfaceCreated builds four shader programs, records their uniform locations in rows by
 * program number, loads textures into numbered slots of textureIds and creates one vertex buffer.
 * onSurfaceChanged fits the 800x480 design space into the surface with a centred viewport. On each
 * onDrawFrame, touches, buttons and settings are packed into controls and pushed to the engine,
 * the engine is updated and asked for sounds and quads, and drawSprites groups consecutive quads
 * with equal state into batches and draws them. onSurfaceCreated must run before drawSprites,
 * because vertexData, the bound vertex buffer and the programs are all created there.
 */
package com.ralnonex.hyperactivesoccerdx;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * GLSurfaceView calls the three Renderer callbacks on its own rendering thread with the GL context
 * current, so the GLES20 calls reached from them run with that context.
 */
public class GameRenderer implements GLSurfaceView.Renderer{
	
	/**
	 * Selects the mirroring axis in flipBitmap.
	 */
	public enum Orientation {
		VERTICAL, HORIZONTAL
	}
	
	/**
	 * Output of computeViewport: pixel offsets of the letterboxed area from the surface's
	 * lower-left corner, and the design-to-screen scale factor.
	 */
	private class Viewport {
		int offsetX ;
		int offsetY;
		float scale;
		
	}
	
	/**
	 * A run of consecutive triangles drawn with one glDrawArrays. program holds a program number
	 * from 0 to 3, not a GL handle, and texture is an index into textureIds. reset sets both to
	 * -1.
	 */
	private class DrawBatch {
		int texture;
		int program;
		int vertexCount;
		/**
		 * Set from the quad's baseColor: the fill color for program 1 and the color multiplied
		 * into the texel for program 2.
		 */
		ColorRgba tint = new ColorRgba();
		/**
		 * Colors the recolor shader looks for in the texture; each is paired with the replaceColor
		 * of the same number, and only red, green and blue reach the shader.
		 */
		ColorRgba sourceColor1 = new ColorRgba();
		ColorRgba sourceColor2 = new ColorRgba();
		ColorRgba sourceColor3 = new ColorRgba();
		ColorRgba replaceColor1 = new ColorRgba();
		ColorRgba replaceColor2 = new ColorRgba();
		ColorRgba replaceColor3 = new ColorRgba();
		
		/**
		 * Starts every batch in the cleared state, so the preallocated array holds no stale values
		 * before its first use.
		 */
		DrawBatch() { reset() ; }

		/**
		 * currentBatch is reset at the start of each frame, so no state from the previous frame's
		 * last batch carries over.
		 */
		public void reset() {
			texture = -1;
			program = -1;
			vertexCount = 0;
			tint.set( 0.0f, 0.0f, 0.0f, 0.0f );
			sourceColor1.set( 0.0f, 0.0f, 0.0f, 0.0f );
			sourceColor2.set( 0.0f, 0.0f, 0.0f, 0.0f );
			sourceColor3.set( 0.0f, 0.0f, 0.0f, 0.0f );
			replaceColor1.set( 0.0f, 0.0f, 0.0f, 0.0f );
			replaceColor2.set( 0.0f, 0.0f, 0.0f, 0.0f );
			replaceColor3.set( 0.0f, 0.0f, 0.0f, 0.0f );
		}

		/**
		 * Copies values into this batch's own ColorRgba objects instead of taking other's
		 * references, so later edits to currentBatch leave a stored batch unchanged.
		 */
		public void copyFrom(DrawBatch other ) {
			texture = other.texture;
			program = other.program;
			vertexCount = other.vertexCount;
			tint.copyFrom( other.tint );
			sourceColor1.copyFrom( other.sourceColor1 );
			sourceColor2.copyFrom( other.sourceColor2 );
			sourceColor3.copyFrom( other.sourceColor3 );
			replaceColor1.copyFrom( other.replaceColor1 );
			replaceColor2.copyFrom( other.replaceColor2 );
			replaceColor3.copyFrom( other.replaceColor3 );
		}
    }

    /**
     * Holds the one GL buffer name made in onSurfaceCreated; that buffer stays bound to
     * GL_ARRAY_BUFFER, and drawSprites relies on that binding when it uploads.
     */
    private int[] vertexBufferId;
    /**
     * Direct, native-order storage for 800 triangles of 3 vertices with 5 interleaved floats each
     * (x, y, z, u, v); it is null until onSurfaceCreated runs.
     */
    private FloatBuffer vertexData;

    /**
     * Filled by touchInput at the start of each frame; only the first two entries are copied into
     * controls.
     */
    private TouchPointer[] touches;
	private TouchTracker touchInput;
	private ButtonState buttons;

	private GameEngine.ControlsState controls;
    private SettingsManager settingsStore;
    private SettingsManager.Settings settings;
	private Activity activity;
	private GameEngine engine ;
	private SoundManager soundManager;

	/**
	 * Set by requestReset and cleared at the start of the next frame.
	 */
	private boolean resetPending;
	/**
	 * Seconds gathered since the previous frame; handed to engine.update and then set back to
	 * zero.
	 */
	private double frameTime;
	/**
	 * Time from the frame timer's restart to the end of drawing, so it covers input, update and
	 * rendering of one frame.
	 */
	private double lastFrameTime;
	private ElapsedTimer frameTimer;

	private int surfaceWidth;
	private int surfaceHeight;
	/**
	 * 100 GL texture names made in onSurfaceCreated; slots 0 to 24 receive images, and a quad's
	 * textureId indexes this array.
	 */
	private int[] textureIds;
	/**
	 * The engine's quad list for the current frame; drawSprites reads it one quad at a time into
	 * drawItem, which is reused for every quad.
	 */
	private GameEngine.QuadBuffer drawItemSource;
	private Quad drawItem;
	/**
	 * GL program handles; all four stay 0 until onSurfaceCreated links them.
	 */
	private int programTextured;
	private int programSolid;
	private int programTintedTextured;
	private int programRecolor;
	/**
	 * Preallocated batch records for one frame; a frame can close at most 400 batches, since
	 * batchIndex indexes this array directly.
	 */
	private DrawBatch[] batches;
	private DrawBatch currentBatch;
	private ColorRgba flashColor;
	private ColorRgba clearColor;
	private ColorRgba tintColor;
	/**
	 * Four rows, one per program number, of ten uniform slots each; the layout is described where
	 * onSurfaceCreated fills it.
	 */
	private int[][] uniformLocations;
	/**
	 * Column-major 4x4 matrices as android.opengl.Matrix uses them; drawSprites rebuilds all of
	 * them every frame.
	 */
	private float[] viewMatrix;
	private float[] mvpMatrix;
	private float[] projectionMatrix;
	private float[] scaleMatrix;
	private float[] translateMatrix;
	private float[] modelMatrix;
	/**
	 * Updated by onSurfaceChanged from the surface size.
	 */
	private Viewport viewport;

    /**
     * Size of the virtual coordinate space that quad positions use; the projection maps it to the
     * whole viewport.
     */
    private int designWidth;
    private int designHeight;
    /**
     * Translation applied to every quad; it changes only when the engine reports a scroll
     * displacement and otherwise keeps its last value.
     */
    private float scrollX;
	private float scrollY;

	/**
	 * Staging buffers of 16 floats each for glUniformMatrix4fv.
	 */
	private FloatBuffer viewBuffer;
	private FloatBuffer mvpBuffer;
	private GameEngine.AdditionalDisplayItems additionalItems;

	/**
	 * Constructs the renderer
	 *
     * @param activity  The parent activity
     * @param engine The engine interface
     * @param soundManager The sound interface
     * @param touches The touch state
     * @param touchInput The touch input source
     * @param buttons The button state
     * @param settingsStore The settings store
     */
    public GameRenderer(final Activity activity,
						final GameEngine engine,
            			final SoundManager soundManager,
						TouchPointer[] touches,
						TouchTracker touchInput,
						ButtonState buttons,
						SettingsManager settingsStore ) {
		this.touches = touches ;
		this.touchInput = touchInput ;
		this.buttons = buttons ;
		this.settingsStore = settingsStore ;
		// ControlsState is an inner class of the engine, so the instance is created through the
		// engine object and reused for every frame.
		controls = engine.new ControlsState() ;
		settings = settingsStore.new Settings() ;

		this.activity = activity ;
		this.engine = engine ;
		this.soundManager = soundManager ;
		resetPending = false ;
		frameTime = 0.0f ;
		lastFrameTime = 0.0f ;
		frameTimer = new ElapsedTimer() ;
		surfaceWidth = 0 ;
		surfaceHeight = 0 ;
		// Only 25 of these 100 slots get images in onSurfaceCreated.
		textureIds = new int[100];
		drawItemSource = engine.new QuadBuffer();
		drawItem = new Quad();
		programTextured = 0 ;
		programSolid = 0 ;
		programTintedTextured = 0 ;
		programRecolor = 0 ;
		// Allocated up front so the per-frame batching loop creates no objects.
		batches = new DrawBatch[ 400 ] ;
		for ( int i = 0; i < batches.length; ++i )
			batches[i] = new DrawBatch() ;
		currentBatch = new DrawBatch() ;
		flashColor = new ColorRgba() ;
		flashColor.set( 1.0f, 0.0f, 0.0f, 0.5f );
		clearColor = new ColorRgba() ;
		// Opaque background used by glClear at the start of every drawSprites.
		clearColor.set( 0.0f, 0.60784313725490201f, 0.0f, 1.0f ) ;
		tintColor = new ColorRgba() ;
		tintColor.set( 0.0f, 0.0f, 0.0f, 0.0f ) ;
		// Indexed [program number][slot]; slots a program does not use keep the default 0.
		uniformLocations = new int[4][10] ;
		viewMatrix = new float[ 16 ] ;
		mvpMatrix = new float[ 16 ] ;
		projectionMatrix = new float[ 16] ;
		scaleMatrix = new float[16] ;
		translateMatrix = new float[16] ;
		modelMatrix = new float[16] ;
		viewport = new Viewport() ;
		
        // The engine is initialised here, before GLSurfaceView can call onDrawFrame, so its first
        // update finds it ready.
        engine.init();
        // Matches the orthographic projection in drawSprites and the fit computed in
        // computeViewport.
        designWidth = 800 ;
        designHeight = 480 ;
        scrollX = 0.0f ;
        scrollY = 0.0f ;
        // Each 64-byte buffer holds one 4x4 float matrix; native byte order matters because GL
        // reads the bytes as native floats.
        ByteBuffer nbb = ByteBuffer.allocateDirect(4 * 16);
        nbb.order(ByteOrder.nativeOrder());
        viewBuffer = nbb.asFloatBuffer();
        nbb = ByteBuffer.allocateDirect(4 * 16);
        nbb.order(ByteOrder.nativeOrder());
        mvpBuffer = nbb.asFloatBuffer();
        additionalItems = engine.new AdditionalDisplayItems() ;
	}

   /**
    * Creates a shader from a shader source and a type
    * declaring whether its a vertex or fragment shader
    *
    * @param type OpenGL shader type to compile
    * @param source source for the shader
    */
    public static int compileShader(final int type, final String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    /**
	 * Flip an image vertically or horizontally
	 *
	 * @return flipped image
	 */
	public static Bitmap flipBitmap(Bitmap source, Orientation orientation) {
		// A -1 scale on one axis mirrors across that axis; preScale applies it before any other
		// transform in the matrix.
		Matrix matrix = new Matrix();
		// A null orientation matches neither branch, and the method then returns source itself
		// rather than a copy.
		if ( orientation == Orientation.VERTICAL )
			matrix.preScale(1.0f, -1.0f);
		else if ( orientation == Orientation.HORIZONTAL)
			matrix.preScale(-1.0f, 1.0f);
		else
			return source;
		// Builds a new bitmap with filtering on; source is left unchanged, and the caller owns
		// both bitmaps.
		return Bitmap.createBitmap(source, 0, 0, source.getWidth(),
				source.getHeight(), matrix, true);
	}

	/**
	 * Decodes the raw resource, uploads it to textureIds[textureIndex] and frees the flipped copy;
	 * glGenTextures must already have filled textureIds, and repeat chooses wrapping over edge
	 * clamping.
	 */
	private void loadTexture(GL10 gl, int textureIndex, int resourceId, boolean repeat ) {			
		final InputStream stream = activity.getResources().openRawResource(resourceId);
		final Bitmap resource = BitmapFactory.decodeStream(stream);
		try {
			stream.close();
		} catch (IOException e) {
			// The bitmap is already decoded, so a failed close loses nothing.
		}

        // Bitmap rows start at the top, while GL texture coordinates start at the bottom, so the
        // image is flipped to keep quad texture coordinates counting upward.
        Bitmap flipped = flipBitmap(resource, Orientation.VERTICAL);
		
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[textureIndex]);
	
		if ( repeat ) {
			GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
					GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
			GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
					GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
		} else {
			GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
					GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
			GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
					GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		}

		// Nearest filtering uses no interpolation between texels, and because no mipmap filter is
		// chosen, the single level uploaded below is enough for a complete texture.
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
        // Uploads level 0 from the bitmap into the bound texture; GL keeps its own copy, which is
        // why the flipped bitmap can be recycled straight after.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, flipped, 0);
        checkGlError();

		flipped.recycle();
	}

    /**
     * glGetError returns and clears one pending error flag; the result is true when none was
     * pending.
     */
    private boolean checkGlError() {
        int error = GLES20.glGetError();
        return (error == GLES20.GL_NO_ERROR );
    }

	public void drawSprites() 
	{		
		// Every matrix is reset first, because scaleM and translateM multiply into the matrix
		// passed in rather than overwriting it.
		android.opengl.Matrix.setIdentityM( projectionMatrix, 0 ) ;
		android.opengl.Matrix.setIdentityM( scaleMatrix, 0 ) ;
		android.opengl.Matrix.setIdentityM( translateMatrix, 0 ) ;
		android.opengl.Matrix.setIdentityM( mvpMatrix, 0 ) ;
		android.opengl.Matrix.setIdentityM( viewMatrix, 0 ) ;
		android.opengl.Matrix.setIdentityM( modelMatrix, 0 ) ;
		// Maps x 0..800 and y 0..480 of the design space onto clip space with the origin at the
		// lower left; z from -1024 to 1024 leaves room for any depth a quad carries.
		android.opengl.Matrix.orthoM( projectionMatrix, 0, 0, designWidth, 0, designHeight, -1024.0f, 1024.0f) ;	
		// Scales by 1 on every axis, so scaleMatrix stays the identity and the model matrix is
		// just the scroll translation.
		android.opengl.Matrix.scaleM( scaleMatrix, 0, 1.0f, 1.0f, 1.0f ) ;
		android.opengl.Matrix.translateM( translateMatrix, 0, scrollX + 0.0f, scrollY + 0.0f, 0.0f ) ;
		// The model matrix is translate times scale, and mvp is projection times model, so a
		// vertex is scaled, then scrolled, then projected; for example a scrollX of -100 moves a
		// quad at x 150 to design x 50.
		android.opengl.Matrix.multiplyMM( modelMatrix, 0, translateMatrix, 0, scaleMatrix, 0 ) ;
		android.opengl.Matrix.multiplyMM( mvpMatrix, 0, projectionMatrix, 0, modelMatrix, 0 ) ;
        
		// Starting with newBatch true makes the first quad open a batch without comparing it
		// against the blank currentBatch.
		boolean newBatch = true ;
        currentBatch.reset() ;
        // flashColor is copied into tintColor at the start of every frame.
        tintColor.copyFrom( flashColor ) ;
		final int numQuads = drawItemSource.getQuadCount() ;
		int vertexIndex = 0 ;
		int batchIndex = 0 ;
		for ( int i = 0; i < numQuads; ++i ) {
			// drawItem is overwritten for each quad, so every value the batch needs is copied out
			// of it before the next read.
			drawItemSource.readQuad( i, drawItem ) ;
			// A batch ends when the program, texture or any of the seven colors differs from the
			// running batch. Quads only join the batch of the quad just before them, so identical
			// quads separated by a different one land in separate batches and draw order is kept.
			if ( !newBatch && 
					( currentBatch.program != drawItem.program || 
				      currentBatch.texture != drawItem.textureId ||
				      !currentBatch.tint.isEqualTo( drawItem.baseColor ) ||
				      !currentBatch.sourceColor1.isEqualTo( drawItem.sourceColor1 ) ||
				      !currentBatch.sourceColor2.isEqualTo( drawItem.sourceColor2 ) ||
				      !currentBatch.sourceColor3.isEqualTo( drawItem.sourceColor3 ) ||
				      !currentBatch.replaceColor1.isEqualTo( drawItem.replaceColor1 ) ||
				      !currentBatch.replaceColor2.isEqualTo( drawItem.replaceColor2 ) || 
				      !currentBatch.replaceColor3.isEqualTo( drawItem.replaceColor3 ) ) ) {
				// Stores the finished batch; the current quad then opens the next one through the
				// newBatch branch below.
				batches[batchIndex].copyFrom( currentBatch ) ;
				newBatch = true ;
				++batchIndex ;
			}
			if ( newBatch ) {
				currentBatch.program = drawItem.program ;
				currentBatch.texture = drawItem.textureId ;
				currentBatch.tint.copyFrom( drawItem.baseColor ) ;
				currentBatch.sourceColor1.copyFrom( drawItem.sourceColor1 ) ;
				currentBatch.sourceColor2.copyFrom( drawItem.sourceColor2 ) ;
				currentBatch.sourceColor3.copyFrom( drawItem.sourceColor3 ) ;
				currentBatch.replaceColor1.copyFrom( drawItem.replaceColor1 ) ;
				currentBatch.replaceColor2.copyFrom( drawItem.replaceColor2 ) ;
				currentBatch.replaceColor3.copyFrom( drawItem.replaceColor3 ) ;
				newBatch = false ;
				// vertexCount counts triangles, not vertices: one for a single-triangle quad,
				// two otherwise. The draw loop multiplies it by 3.
				if ( drawItem.singleTriangle )
					currentBatch.vertexCount = 1 ;
				else
					currentBatch.vertexCount = 2 ;
			} else if ( drawItem.singleTriangle )
				++currentBatch.vertexCount ;
			else
				currentBatch.vertexCount += 2 ;
			
	        ((Buffer) vertexData).position( vertexIndex * 3 * 5 ) ;
	        // vertexIndex counts triangles, and each triangle takes 15 floats, so after one full
	        // quad and one single triangle vertexIndex is 3 and writing starts at float 45. Each
	        // vertex is three position floats followed by two texture floats, and only 800
	        // triangles fit in vertexData.
	        vertexData.put( drawItem.positions, 0, 3 ) ;
	        vertexData.put( drawItem.texCoords, 0, 2 ) ;
	        vertexData.put( drawItem.positions, 3, 3 ) ;
	        vertexData.put( drawItem.texCoords, 2, 2 ) ;
	        vertexData.put( drawItem.positions, 6, 3 ) ;
	        vertexData.put( drawItem.texCoords, 4, 2 ) ;
	        ++vertexIndex ;
			// The second triangle reuses the quad's second and third corners with a fourth
			// (positions 3..11, texCoords 2..7). For a full quad, positions must hold 12 floats
			// and texCoords 8.
			if ( !drawItem.singleTriangle ) {
            
		        ((Buffer) vertexData).position( vertexIndex * 3 * 5 ) ;
		        // Corners two, three and four, taken from position offsets 3, 6 and 9 and texture
		        // offsets 2, 4 and 6.
		        vertexData.put( drawItem.positions, 3, 3 ) ;
		        vertexData.put( drawItem.texCoords, 2, 2 ) ;
		        vertexData.put( drawItem.positions, 6, 3 ) ;
		        vertexData.put( drawItem.texCoords, 4, 2 ) ;
		        vertexData.put( drawItem.positions, 9, 3 ) ;
		        vertexData.put( drawItem.texCoords, 6, 2 ) ;
		        ++vertexIndex ;
            }
	        
		} 
		// Closes the batch still open after the last quad; with no quads, newBatch is still true,
		// batchIndex stays 0, and the frame is only cleared.
		if ( !newBatch ) {
			batches[batchIndex].copyFrom( currentBatch ) ;
			++batchIndex ;
		}
		
        final int BYTES_PER_FLOAT = 4;
        ((Buffer) vertexData).position(0);
        // Uploads the full capacity of 48000 bytes (800 triangles x 3 vertices x 5 floats x 4
        // bytes), whatever number of triangles was written, into the buffer bound in
        // onSurfaceCreated; the position reset just before makes GL read from the first float.
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, 800 * 3 * 5 * BYTES_PER_FLOAT, vertexData, GLES20.GL_DYNAMIC_DRAW);

        // 20 bytes per vertex: three position floats, then two texture floats starting at byte 12.
        final int STRIDE = (3 + 2) * BYTES_PER_FLOAT;

        // The attribute pointers are enabled again every frame because the end of this method
        // disables both attributes.
        GLES20.glEnableVertexAttribArray(0);
        GLES20.glVertexAttribPointer(0, 3, GLES20.GL_FLOAT, false, STRIDE, 0);

        GLES20.glEnableVertexAttribArray(1);
        GLES20.glVertexAttribPointer(1, 2, GLES20.GL_FLOAT, false, STRIDE, 3 * BYTES_PER_FLOAT);

        // Start at -1 so the first batch always selects a program and the first textured batch
        // always binds its texture.
        int activeProgram = -1 ;
        int lastProgram = -1 ;
        int activeTex = -1;
        int startIndex = 0 ;
        GLES20.glClearColor( clearColor.red, clearColor.green, clearColor.blue, clearColor.alpha ) ;
        GLES20.glClear( GLES20.GL_COLOR_BUFFER_BIT ) ;
        checkGlError();
        // startIndex moves through vertexData in the order the batches were written, so batch i
        // draws exactly the triangles its quads wrote.
        for ( int i = 0; i < batchIndex; ++i ) {
        	// If the program number does not change, glUseProgram is skipped and the program stays
        	// the one the previous batch selected.
        	int program = lastProgram ;
        	// Program numbers 0 to 3 select the textured, solid, tinted textured and recolor
        	// programs, and the same number picks the row of uniformLocations. A quad's program must
        	// stay in that range.
        	if ( batches[i].program != lastProgram ) {
	        	switch( batches[i].program ) {
	        	case 0:
	        		program = 0 ;
	        		activeProgram = programTextured ;
	        		break ;
	        	case 1:	        		
	        		program = 1 ;
	        		activeProgram = programSolid ;
	        		break ;
	        	case 2:
	        		program = 2 ;
	        		activeProgram = programTintedTextured ;
	        		break ;
	        	case 3:
	        		program = 3 ;
	        		activeProgram = programRecolor ;
	        		break ;
	        	}
	        	GLES20.glUseProgram(activeProgram);
	        } else
    			program = batches[i].program ;
			// put leaves each buffer's position at 16, so the position is reset to 0 so that GL
			// reads the matrix from the start.
			mvpBuffer.put( mvpMatrix );
			viewBuffer.put( viewMatrix );
			((Buffer) mvpBuffer).position(0);
			((Buffer) viewBuffer).position(0);
	        // Slot 0 (uMVMatrix) gets the full mvp matrix and slot 1 (uPMatrix) gets the identity
	        // viewMatrix, so the shader's uPMatrix * uMVMatrix product equals mvp.
	        GLES20.glUniformMatrix4fv(uniformLocations[program][0], 1, false, mvpBuffer);
	        checkGlError();
	        GLES20.glUniformMatrix4fv(uniformLocations[program][1], 1, false, viewBuffer);
	        checkGlError();
	        // Switching away from the untextured program requires rebinding the texture.
	        boolean forceTexture = false;
	        if ( lastProgram == 1 && program != 1 )
	        	forceTexture = true ;
            if ( program == 1 ) {
	            // The solid program draws every pixel of the batch in this color, alpha included,
	            // so blending makes it translucent when alpha is below 1.
	            GLES20.glUniform4f(uniformLocations[program][3], batches[i].tint.red, batches[i].tint.green, batches[i].tint.blue, batches[i].tint.alpha); 
	            checkGlError();
            }
            if ( program == 2 ) {
	            // The tinted program multiplies each texel by this color channel by channel; white
	            // leaves the texture unchanged.
	            GLES20.glUniform4f(uniformLocations[program][3], batches[i].tint.red, batches[i].tint.green, batches[i].tint.blue, batches[i].tint.alpha); 
	            checkGlError();
            } 
            if ( program == 3 ) {
            	// Only the red, green and blue parts of the six colors are sent; the shader fixes
            	// alpha at 1 for matching and replacement.
            	GLES20.glUniform3f(uniformLocations[program][4], batches[i].sourceColor1.red, batches[i].sourceColor1.green, batches[i].sourceColor1.blue );
            	GLES20.glUniform3f(uniformLocations[program][5], batches[i].sourceColor2.red, batches[i].sourceColor2.green, batches[i].sourceColor2.blue );
            	GLES20.glUniform3f(uniformLocations[program][6], batches[i].sourceColor3.red, batches[i].sourceColor3.green, batches[i].sourceColor3.blue );
            	GLES20.glUniform3f(uniformLocations[program][7], batches[i].replaceColor1.red, batches[i].replaceColor1.green, batches[i].replaceColor1.blue );
            	GLES20.glUniform3f(uniformLocations[program][8], batches[i].replaceColor2.red, batches[i].replaceColor2.green, batches[i].replaceColor2.blue );
            	GLES20.glUniform3f(uniformLocations[program][9], batches[i].replaceColor3.red, batches[i].replaceColor3.green, batches[i].replaceColor3.blue );
	            checkGlError();
            } 
        	// Programs 0, 2 and 3 sample a texture, so these need a bound texture; program 1 never
        	// reads one.
        	if ( program == 0 || program == 2 || program == 3 ) {
        		if ( forceTexture || batches[i].texture != activeTex ) {
		            activeTex = batches[i].texture ;
		            // The batch's texture index must lie within textureIds, from 0 to 99.
		            int texture = textureIds[activeTex] ;
		            
		            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		            checkGlError();
		            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
		            checkGlError();
		            // Points the program's sampler at unit 0, the unit the texture was just bound
		            // to.
		            GLES20.glUniform1i(uniformLocations[program][2], 0);
		            checkGlError();
	        	}
            }
       		// A batch of two full quads holds 4 triangles, so it draws 12 vertices from startIndex
       		// and the next batch starts 12 vertices later.
       		GLES20.glDrawArrays( GLES20.GL_TRIANGLES, startIndex, batches[i].vertexCount * 3 ) ;
       		checkGlError();
       		startIndex += batches[i].vertexCount * 3 ;
       		// Saved after drawing so the next batch can skip glUseProgram and detect a switch away
       		// from program 1.
       		lastProgram = program ;
        }
        
        // Matches the enable calls made earlier in this method.
        GLES20.glDisableVertexAttribArray(0);
        GLES20.glDisableVertexAttribArray(1);
	}
	
	/**
	 * Fits the virtual area inside the screen with the aspect ratio kept, using the smaller of the
	 * two axis scales and centring the result. For a 1280x720 screen, scaleX is 1.6 and scaleY
	 * 1.5, so the scale is 1.5, the scaled width is 1200, offsetX is floor((1280 - 1200) / 2) = 40
	 * and offsetY is 0.
	 */
	public void computeViewport(int virtualWidth, int virtualHeight, int screenWidth, int screenHeight, Viewport viewport) {
		viewport.offsetX = 0 ;
		viewport.offsetY = 0 ;
		viewport.scale = 1.0f ;
		float scaleX = (float)(screenWidth) / (float)(virtualWidth);
		float scaleY = (float)(screenHeight) / (float)(virtualHeight);
		float scale = scaleY < scaleX ? scaleY : scaleX ;
		viewport.scale = scale ;
		// The scaled size is rounded up before halving the leftover space and the offset is
		// rounded down, so the centred area never extends past the screen edge.
		viewport.offsetX = (int)Math.floor( ( screenWidth - Math.ceil( virtualWidth * scale ) ) / 2 );		
		viewport.offsetY = (int)Math.floor( ( screenHeight - Math.ceil( virtualHeight * scale ) ) / 2 );		
	}
	
	public void pause() {	
	}
	
	/**
	 * Only raises the flag; onDrawFrame clears it at the start of the next frame.
	 */
	public void requestReset() {
		resetPending = true ;
	}
	
	public boolean isTitleMenuCurrent() {
		return engine.isTitleMenuCurrent() ;
	}
	
	public void onBackKeyPressed() {
		engine.onBackKeyPressed() ;
	}

    @Override
    public void onDrawFrame(final GL10 glUnused) {
    	if ( resetPending ) {
    		resetPending = false ;
   		}
		
		// Reading the timer before restarting it yields the time from the previous frame's restart
		// to now, which covers the whole frame-to-frame interval.
		double elapsed = frameTimer.elapsedSeconds();
		frameTimer.start(); 
		// Summed rather than assigned, then zeroed once engine.update has used it.
		frameTime += elapsed;
    	
		// Fills touches and buttons and returns the number of active touches.
		final int numTouches = touchInput.fillPointers( touches, buttons ) ;
		controls.mNumTouches = numTouches ;
		// A missing first or second touch is reported as (0, 0).
		if ( numTouches > 0 ) {
			controls.mTouch1X = touches[0].x ;
			controls.mTouch1Y = touches[0].y ;			
		} else {
			controls.mTouch1X = 0 ;
			controls.mTouch1Y = 0 ;
		}
		if ( numTouches > 1 ) {
			controls.mTouch2X = touches[1].x ;
			controls.mTouch2Y = touches[1].y ;			
		} else {
			controls.mTouch2X = 0 ;
			controls.mTouch2Y = 0 ;
		}
		
		controls.mbUp = buttons.up;
		controls.mbDown = buttons.down ;
		controls.mbLeft = buttons.left ;
		controls.mbRight = buttons.right ;
		controls.mbShoot = buttons.shoot ;
		controls.mbNext = buttons.next ;
		controls.mbBack = buttons.back ;
		
		// A fresh copy each frame picks up settings changed since the previous frame.
		settingsStore.copyTo( settings ) ;
		controls.mbOnscreenControls = settings.onScreenControls ;
		controls.mbShrinkControls = settings.shrinkControls ;
        controls.mTouchSensitivityLevel = settings.touchSensitivityLevel ;
		
		// Pushed before engine.update, so the update sees this frame's input.
		engine.pushControlsState( controls ) ;

		// Run game logic
		engine.update(frameTime);
		frameTime = 0.0f;

		// Check for sound requests.
		long flags = engine.getSoundsPlaying();
		// The flags are a bit set, and only a non-zero set is passed to the sound manager.
		if ( flags != 0 ) {
			soundManager.requestSoundFlags( flags ) ;
		}
		
		// Must come before drawSprites, which reads the quad count and quads from this buffer.
		drawItemSource.fetchQuads();
        engine.fillAdditionalDisplayItems( additionalItems) ;
        // When the flag is false, the previous scroll values stay in use.
        if ( additionalItems.mbScrollDisplacement ) {
        	scrollX = additionalItems.mScrollDisplacementX ;
        	scrollY = additionalItems.mScrollDisplacementY ;
        }
        drawSprites() ;

		// Calculate timing.
		lastFrameTime = frameTimer.elapsedSeconds();
		
		// Reloads the stored settings before overwriting the three control fields, so every other
		// stored setting is written back with its current value.
		if ( additionalItems.mbUpdateControlsPreferences ) {
			settingsStore.copyTo( settings ) ;
			settings.onScreenControls = additionalItems.mbOnscreenControls ;
			settings.shrinkControls = additionalItems.mbShrinkControls ;
            settings.touchSensitivityLevel = additionalItems.mTouchSensitivityLevel ;
            settingsStore.copyFrom( settings ) ;
			settingsStore.saveSettings() ;
		}
    }

    // Called when the surface changed size.
    @Override
    public void onSurfaceChanged(final GL10 glUnused, final int width, final int height) 
    {
        // For a 1280x720 surface, the viewport below starts at (40, 0) and is 1280 - 80 = 1200
        // wide and 720 high.
        surfaceWidth = width ;
        surfaceHeight = height ;

        computeViewport( designWidth, designHeight, surfaceWidth, surfaceHeight, viewport ) ;        
        GLES20.glViewport(viewport.offsetX, viewport.offsetY,
        		surfaceWidth - viewport.offsetX * 2, surfaceHeight - viewport.offsetY * 2);
    }

    @Override
    public void onSurfaceCreated(final GL10 gl, final EGLConfig config) {

        // All vertex shaders name their attributes aVertexPosition and aTextureCoord, so each
        // program can be bound to the same locations 0 and 1 below.
        final String vertexShaderSolid =
                "attribute vec3 aVertexPosition;\n" +
                "uniform mat4 uMVMatrix;\n" +
                "uniform mat4 uPMatrix;\n" +
                "void main(void) {\n" +
                "  gl_Position = uPMatrix * uMVMatrix * vec4(aVertexPosition, 1.0);\n" +
                "}\n";

        // Fragment shader solid color program.
        final String fragmentShaderSolid =
                "uniform highp vec4 uColor;\n" +
                "void main(void) {\n" +
                "  gl_FragColor = uColor;\n" +
                "}\n";

        final String vertexShaderTextured =
                "attribute vec3 aVertexPosition;\n" +
                "attribute vec2 aTextureCoord;\n" +
                "uniform mat4 uMVMatrix;\n" +
                "uniform mat4 uPMatrix;\n" +
                "varying highp vec2 vTextureCoord;\n" +
                "void main(void) {\n" +
                "  gl_Position = uPMatrix * uMVMatrix * vec4(aVertexPosition, 1.0);\n" +
                "  vTextureCoord = aTextureCoord;\n" +
                "}\n";

        // Fragment shader textured program.
        final String fragmentShaderTextured =
                "varying highp vec2 vTextureCoord;\n" +
                "uniform sampler2D uSampler;\n" +
                "void main(void) {\n" +
                "  gl_FragColor = texture2D(uSampler, vec2(vTextureCoord.s, vTextureCoord.t));\n" +
                "}\n";

        final String vertexShaderTintedTextured =
                "attribute vec3 aVertexPosition;\n" +
                "attribute vec2 aTextureCoord;\n" +
                "uniform mat4 uMVMatrix;\n" +
                "uniform mat4 uPMatrix;\n" +
                "varying highp vec2 vTextureCoord;\n" +
                "void main(void) {\n" +
                "  gl_Position = uPMatrix * uMVMatrix * vec4(aVertexPosition, 1.0);\n" +
                "  vTextureCoord = aTextureCoord;\n" +
                "}\n";

        // Fragment shader tinted textured program.
        final String fragmentShaderTintedTextured =
                "varying highp vec2 vTextureCoord;\n" +
                "uniform sampler2D uSampler;\n" +
                "uniform highp vec4 uColor;\n" +
                "void main(void) {\n" +
                "  gl_FragColor = texture2D(uSampler, vec2(vTextureCoord.s, vTextureCoord.t)) * uColor;\n" +
                "}\n";
        
        // In the recolor fragment shader below, a texel is replaced only if each of its red, green
        // and blue values is within 0.01 of a source color and its alpha is exactly 1. The sources
        // are tested in the order 1, 2, 3 and the first match wins. For example, a texel (0.5,
        // 0.2, 0.2, 1.0) with uColor1 of (0.505, 0.2, 0.2) becomes uReplaceColor1 with alpha 1.
        final String vertexShaderRecolor =
                "attribute vec3 aVertexPosition;\n" +
                "attribute vec2 aTextureCoord;\n" +
                "uniform mat4 uMVMatrix;\n" +
                "uniform mat4 uPMatrix;\n" +
                "varying highp vec2 vTextureCoord;\n" +
                "void main(void) {\n" +
                "  gl_Position = uPMatrix * uMVMatrix * vec4(aVertexPosition, 1.0);\n" +
                "  vTextureCoord = aTextureCoord;\n" +
                "}\n";

        // Fragment shader recolor program: replaces up to three source colors.
        final String fragmentShaderRecolor =
                "varying highp vec2 vTextureCoord;\n" +
                "uniform sampler2D uSampler;\n" +
                "uniform highp vec3 uColor1;\n" +
                "uniform highp vec3 uColor2;\n" +
                "uniform highp vec3 uColor3;\n" +
                "uniform highp vec3 uReplaceColor1;\n" +
                "uniform highp vec3 uReplaceColor2;\n" +
                "uniform highp vec3 uReplaceColor3;\n" +
                "void main(void) {\n" +
                "  highp vec3 eps = vec3(0.01, 0.01, 0.01);\n" +
                "  highp vec4 colorOld = texture2D(uSampler, vec2(vTextureCoord.s, vTextureCoord.t));\n" +
                "  highp vec4 colorTest = vec4(1.,0.,0.,1.);\n" +
                "  if( all( greaterThanEqual(colorOld, vec4(uColor1 - eps, 1.0)) ) && all( lessThanEqual(colorOld, vec4(uColor1 + eps, 1.0)) ) ) {\n" +
                "    gl_FragColor = vec4(uReplaceColor1, 1.0);\n" +
                "  } else if( all( greaterThanEqual(colorOld, vec4(uColor2 - eps, 1.0)) ) && all( lessThanEqual(colorOld, vec4(uColor2 + eps, 1.0)) ) ) {\n" +
                "    gl_FragColor = vec4(uReplaceColor2, 1.0);\n" +
                "  } else if( all( greaterThanEqual(colorOld, vec4(uColor3 - eps, 1.0)) ) && all( lessThanEqual(colorOld, vec4(uColor3 + eps, 1.0)) ) ) {\n" +
                "    gl_FragColor = vec4(uReplaceColor3, 1.0);\n" +
                "  } else {\n" +
                "    gl_FragColor = colorOld;\n" +
                "  }\n" +
                "}\n";

        // Each program is created and given its two compiled shaders now; linking waits until
        // after the attribute locations are bound.
        int vertexShader0 = compileShader(GLES20.GL_VERTEX_SHADER, vertexShaderTextured);
        int fragmentShader0 = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderTextured);
        int program0 = GLES20.glCreateProgram();
        
        GLES20.glAttachShader(program0, vertexShader0);
        GLES20.glAttachShader(program0, fragmentShader0);
        
        checkGlError() ;
        
        int vertexShader1 = compileShader(GLES20.GL_VERTEX_SHADER, vertexShaderSolid);
        int fragmentShader1 = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderSolid);
        int program1 = GLES20.glCreateProgram();
        
        GLES20.glAttachShader(program1, vertexShader1);
        GLES20.glAttachShader(program1, fragmentShader1);
        
        checkGlError() ;
        
        int vertexShader2 = compileShader(GLES20.GL_VERTEX_SHADER, vertexShaderTintedTextured);
        int fragmentShader2 = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderTintedTextured);
        int program2 = GLES20.glCreateProgram();

        GLES20.glAttachShader(program2, vertexShader2);
        GLES20.glAttachShader(program2, fragmentShader2);

        checkGlError() ;
        
        int vertexShader3 = compileShader(GLES20.GL_VERTEX_SHADER, vertexShaderRecolor);
        int fragmentShader3 = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderRecolor);
        int program3 = GLES20.glCreateProgram();

        GLES20.glAttachShader(program3, vertexShader3);
        GLES20.glAttachShader(program3, fragmentShader3);

        checkGlError() ;
        
        // glBindAttribLocation only takes effect at link time, so it must come before
        // glLinkProgram; locations 0 and 1 match the attribute indices used with
        // glVertexAttribPointer. The solid program has only a position attribute.
        GLES20.glBindAttribLocation(program0, 0, "aVertexPosition");
        GLES20.glBindAttribLocation(program0, 1, "aTextureCoord");
        GLES20.glBindAttribLocation(program1, 0, "aVertexPosition");
        GLES20.glBindAttribLocation(program2, 0, "aVertexPosition");
        GLES20.glBindAttribLocation(program2, 1, "aTextureCoord");
        GLES20.glBindAttribLocation(program3, 0, "aVertexPosition");
        GLES20.glBindAttribLocation(program3, 1, "aTextureCoord");

        GLES20.glLinkProgram(program0);
        GLES20.glLinkProgram(program1);
        GLES20.glLinkProgram(program2);
        GLES20.glLinkProgram(program3);
        
        checkGlError() ;
        
        programTextured = program0 ;
        programSolid = program1 ;
        programTintedTextured = program2 ;
        programRecolor = program3 ;
        
        // A linked program keeps its compiled code, so the shader objects are detached and deleted
        // to free them; a handle of 0 means no shader was made.
        if ( vertexShader0 != 0 ) {
            GLES20.glDetachShader( programTextured, vertexShader0 ) ;
        	GLES20.glDeleteShader( vertexShader0 );
        }
        if ( fragmentShader0 != 0 ) {
            GLES20.glDetachShader( programTextured, fragmentShader0 ) ;
            GLES20.glDeleteShader( fragmentShader0 );
        }
        if ( vertexShader1 != 0 ) {
            GLES20.glDetachShader( programSolid, vertexShader1 ) ;
            GLES20.glDeleteShader( vertexShader1 );
        }
        if ( fragmentShader1 != 0 ) {
            GLES20.glDetachShader( programSolid, fragmentShader1 ) ;
            GLES20.glDeleteShader( fragmentShader1 );
        }
        if ( vertexShader2 != 0 ) {
            GLES20.glDetachShader( programTintedTextured, vertexShader2 ) ;
            GLES20.glDeleteShader( vertexShader2 );
        }
        if ( fragmentShader2 != 0 ) {
            GLES20.glDetachShader( programTintedTextured, fragmentShader2 ) ;
            GLES20.glDeleteShader( fragmentShader2 );
        }
        if ( vertexShader3 != 0 ) {
            GLES20.glDetachShader( programRecolor, vertexShader3 ) ;
            GLES20.glDeleteShader( vertexShader3 );
        }
        if ( fragmentShader3 != 0 ) {
            GLES20.glDetachShader( programRecolor, fragmentShader3 ) ;
            GLES20.glDeleteShader( fragmentShader3 );
        }
        checkGlError() ;
        
        // Row i holds the locations for the program drawn when a quad's program is i: [0] uMVMatrix,
        // [1] uPMatrix, [2] uSampler, [3] uColor, [4..6] source colors, [7..9] replace colors.
        // Slots set to 0 are never read for that program.
        for ( int i = 0; i < 4; ++i ) {
	        // Rows follow the program numbers that quads carry, not the order the programs were
	        // created in.
	        switch( i ) {
	            case 0:
	            	uniformLocations[i][0] =  GLES20.glGetUniformLocation( programTextured, "uMVMatrix");
	            	uniformLocations[i][1] =  GLES20.glGetUniformLocation( programTextured, "uPMatrix");
	            	uniformLocations[i][3] =  0 ;
	            	uniformLocations[i][2] =  GLES20.glGetUniformLocation( programTextured, "uSampler");
	            	break ;
	        	case 1:
	            	uniformLocations[i][0] =  GLES20.glGetUniformLocation( programSolid, "uMVMatrix");
	            	uniformLocations[i][1] =  GLES20.glGetUniformLocation( programSolid, "uPMatrix");
	            	uniformLocations[i][3] =  GLES20.glGetUniformLocation( programSolid, "uColor");
	            	uniformLocations[i][2] =  0 ;
	            	break ;
	        	case 2:
	           		checkGlError() ;
	            	uniformLocations[i][0] =  GLES20.glGetUniformLocation( programTintedTextured, "uMVMatrix");
	           		checkGlError() ;
	            	uniformLocations[i][1] =  GLES20.glGetUniformLocation( programTintedTextured, "uPMatrix");
	            	uniformLocations[i][3] =  GLES20.glGetUniformLocation( programTintedTextured, "uColor");
	            	uniformLocations[i][2] =  GLES20.glGetUniformLocation( programTintedTextured, "uSampler");
	            	break ;
	        	case 3:
	           		checkGlError() ;
	            	uniformLocations[i][0] =  GLES20.glGetUniformLocation( programRecolor, "uMVMatrix");
	           		checkGlError() ;
	            	uniformLocations[i][1] =  GLES20.glGetUniformLocation( programRecolor, "uPMatrix");
	            	uniformLocations[i][4] =  GLES20.glGetUniformLocation( programRecolor, "uColor1");
	            	uniformLocations[i][5] =  GLES20.glGetUniformLocation( programRecolor, "uColor2");
	            	uniformLocations[i][6] =  GLES20.glGetUniformLocation( programRecolor, "uColor3");
	            	uniformLocations[i][7] =  GLES20.glGetUniformLocation( programRecolor, "uReplaceColor1");
	            	uniformLocations[i][8] =  GLES20.glGetUniformLocation( programRecolor, "uReplaceColor2");
	            	uniformLocations[i][9] =  GLES20.glGetUniformLocation( programRecolor, "uReplaceColor3");
	            	uniformLocations[i][2] =  GLES20.glGetUniformLocation( programRecolor, "uSampler");
	            	break ;
	        	}
        }

        checkGlError();
        
        // Makes a program current before any texture is bound or drawn; drawSprites selects its
        // own programs per batch.
        GLES20.glUseProgram(programTextured);
        
        // Fills all 100 entries of textureIds with new names; this must precede the loadTexture
        // calls, which bind them.
        GLES20.glGenTextures( textureIds.length, textureIds, 0 ) ;
        
        checkGlError();
        
        // The first argument is the slot number that a quad's textureId refers to; none of the
        // textures repeat, so all are clamped at their edges.
        loadTexture( gl, 0, R.drawable.ball_64x64, false ) ;
        loadTexture( gl, 1, R.drawable.circle, false ) ;
        loadTexture( gl, 2, R.drawable.circle_filled, false ) ;
    	loadTexture( gl, 3, R.drawable.font, false ) ;
    	loadTexture( gl, 4, R.drawable.player_right_64x64_dark, false ) ;
    	loadTexture( gl, 5, R.drawable.player_right_run_64x64_dark, false ) ;
    	loadTexture( gl, 6, R.drawable.player_right_64x64, false ) ;
    	loadTexture( gl, 7, R.drawable.player_right_run_64x64, false ) ;
    	loadTexture( gl, 8, R.drawable.player_right_64x64_red_dark, false ) ;
    	loadTexture( gl, 9, R.drawable.player_right_run_64x64_red_dark, false ) ;
    	loadTexture( gl, 10, R.drawable.player_right_64x64_red, false ) ;
    	loadTexture( gl, 11, R.drawable.player_right_run_64x64_red, false ) ;
    	loadTexture( gl, 12, R.drawable.marker, false ) ;
    	loadTexture( gl, 13, R.drawable.bar_outlined, false ) ;
    	loadTexture( gl, 14, R.drawable.bar_filled, false ) ;
    	loadTexture( gl, 15, R.drawable.brain, false ) ;
    	loadTexture( gl, 16, R.drawable.mouse, false ) ;
    	loadTexture( gl, 17, R.drawable.player_right_64x64_colorize, false ) ;
    	loadTexture( gl, 18, R.drawable.player_right_run_64x64_colorize, false ) ;
    	loadTexture( gl, 19, R.drawable.flags, false ) ;
    	loadTexture( gl, 20, R.drawable.frame, false ) ;
    	loadTexture( gl, 21, R.drawable.atlas, false ) ;
    	loadTexture( gl, 22, R.drawable.soccer, false ) ;
    	loadTexture( gl, 23, R.drawable.onscreen_controls_on, false ) ;
    	loadTexture( gl, 24, R.drawable.onscreen_controls_off, false ) ;

        
        // 800 triangles x 3 vertices x 5 floats x 4 bytes = 48000 bytes, the same size drawSprites
        // uploads each frame.
        int bufferSize = 800 * 3 * 5 * 4 ;
        
        final ByteBuffer vbb = ByteBuffer.allocateDirect( bufferSize );
        vbb.order( ByteOrder.nativeOrder() );
        vertexData = vbb.asFloatBuffer();
        
        vertexBufferId = new int[1];
        GLES20.glGenBuffers(1, vertexBufferId, 0);
        // This binding is never changed afterwards, so every later GL_ARRAY_BUFFER call in
        // drawSprites targets this buffer.
        GLES20.glBindBuffer( GLES20.GL_ARRAY_BUFFER, vertexBufferId[0] );
        // Allocates GL storage of the full size now; drawSprites replaces its contents every
        // frame.
        GLES20.glBufferData( GLES20.GL_ARRAY_BUFFER, bufferSize, vertexData, GLES20.GL_DYNAMIC_DRAW );

        final int BYTES_PER_FLOAT = 4;


        final int STRIDE = (3 + 2) * BYTES_PER_FLOAT;

        GLES20.glEnableVertexAttribArray(0);
        GLES20.glVertexAttribPointer(0, 3, GLES20.GL_FLOAT, false, STRIDE, 0);

        GLES20.glEnableVertexAttribArray(1);
        GLES20.glVertexAttribPointer(1, 2, GLES20.GL_FLOAT, false, STRIDE, 3 * BYTES_PER_FLOAT);
        
        // With depth testing off, quads overlap in the order they are drawn; blending mixes each
        // fragment by its alpha over what is already drawn.
        GLES20.glDisable( GLES20.GL_DEPTH_TEST ) ;
        GLES20.glEnable( GLES20.GL_BLEND ) ;
        GLES20.glBlendFunc( GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA ) ;
        
        checkGlError() ;
    }
}
