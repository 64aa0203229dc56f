/*
 * Plays a video with MediaPlayer and copies each decoded frame into a texture whose name Unity
 * supplies. load creates the player, an external OES texture and a SurfaceTexture that receives
 * frames, and onPrepared later records the video size. setUnityTextureId attaches the Unity
 * texture to a framebuffer. Each updateTexture call then latches a new frame, if there is one
 * while playing, and draws it as a full-viewport quad into that framebuffer. The GL work in init,
 * load, unload and updateTexture needs the GL context to be current on the calling thread.
 */
package com.galnenia.unity;

import android.content.res.AssetFileDescriptor;
import android.graphics.SurfaceTexture;
import android.graphics.SurfaceTexture.OnFrameAvailableListener;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.view.Surface;

import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class UnityMovieTexture implements
	OnPreparedListener,
	OnCompletionListener,
	OnBufferingUpdateListener,
	OnErrorListener,
	OnFrameAvailableListener
{
	/**
	 * Tracks the player's state with the STATE_ constants; start, stop, pause and seekTo check it
	 * and return silently instead of calling the player while idle, preparing or in error.
	 */
	private int _state = STATE_IDLE;
	private MediaPlayer _mediaPlayer;
	private int _videoWidth;
	private int _videoHeight;

	/**
	 * -1 means no external texture exists, and unload checks for this before deleting.
	 */
	private int _surfaceTextureId = -1;
	private int _unityTextureId = -1;

	private int _currentBufferPercentage;

	private boolean _loop;

	/**
	 * _mvpMatrix stays identity, so positions reach clip space unchanged; _stMatrix is overwritten
	 * every frame from the SurfaceTexture and maps the quad UVs into the external image.
	 */
	private float[] _mvpMatrix = new float[16];
	private float[] _stMatrix = new float[16];

	private Surface _surface;
	private SurfaceTexture _surfaceTexture;
	/**
	 * Set by onFrameAvailable, possibly on another thread, and cleared by load and updateTexture,
	 * always under the object lock.
	 */
	private boolean _updateSurface;

	private int _glProgram;
	private int _mvpMatrixHandle;
	private int _stMatrixHandle;
	private int _positionHandle;
	private int _textureHandle;
	private FloatBuffer _triangleVertices;
	/**
	 * -1 when there is none; unload deletes it, so setUnityTextureId must be called again after
	 * every load.
	 */
	private int _fbo = -1;

	// Android : Media Player のステートを表す.
	private static final int STATE_ERROR = -1;
	private static final int STATE_IDLE = 0;
	private static final int STATE_PREPARING = 1;
	private static final int STATE_PREPARED = 2;
	private static final int STATE_PLAYING = 3;
	private static final int STATE_PAUSED = 4;
	private static final int STATE_PLAYBACK_COMPLETED = 5;

	/**
	 * Target the SurfaceTexture's image is bound to, which the samplerExternalOES in the fragment
	 * shader reads.
	 */
	private final static int GL_TEXTURE_EXTERNAL_OES = 0x8D65;

	private static final int FLOAT_SIZE_BYTES = 4;
	/**
	 * Each vertex holds five floats (X, Y, Z, U, V), so the stride is 5 * 4 = 20 bytes.
	 */
	private static final int TRIANGLE_VERTICES_DATA_STRIDE_BYTES = 5 * FLOAT_SIZE_BYTES;
	private static final int TRIANGLE_VERTICES_DATA_POS_OFFSET = 0;
	/**
	 * Offsets count floats because they are applied with FloatBuffer.position, so UV starts 3
	 * floats, or 12 bytes, into each vertex.
	 */
	private static final int TRIANGLE_VERTICES_DATA_UV_OFFSET = 3;
	/**
	 * The four clip-space corners in triangle-strip order, so two triangles fill the viewport with
	 * UVs from 0 to 1.
	 */
	private static final float _triangleVerticesData[] =
	{
														// X, Y, Z, U, V
		                                                -1.0f, -1.0f, 0, 0.f, 0.f,
														1.0f, -1.0f, 0, 1.f, 0.f,
		                                               -1.0f,  1.0f, 0, 0.f, 1.f,
														1.0f,  1.0f, 0, 1.f, 1.f,
	};

	private static final String _vertexShaderCode = 
		"uniform mat4 uMVPMatrix;\n" +
		"uniform mat4 uSTMatrix;\n" +         
		"attribute vec4 aPosition;\n" +       
		"attribute vec4 aTextureCoord;\n" +    
		"varying vec2 vTextureCoord;\n" + 
		"void main() {\n" +               
		"    gl_Position = uMVPMatrix * aPosition;\n" +
		"    vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n" + 
		"}\n";                            

	private static final String _fragmentShaderCode =
		"#extension GL_OES_EGL_image_external : require\n" + 
		"precision mediump float;\n" +      
		"varying vec2 vTextureCoord;\n" +   
		"uniform samplerExternalOES sTexture;\n" + 
		"void main() {\n" +                 
		"    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
		"}\n";                              

	public UnityMovieTexture()
	{
	}

	/**
	 * Must run before any drawing, with a GL context current: it fills the direct native-order
	 * vertex buffer, resets both matrices and builds the program.
	 */
	public void init()
	{
		_triangleVertices = ByteBuffer.allocateDirect(_triangleVerticesData.length * FLOAT_SIZE_BYTES).order(ByteOrder.nativeOrder()).asFloatBuffer();

		_triangleVertices.put(_triangleVerticesData).position(0);

		Matrix.setIdentityM(_mvpMatrix, 0);
		Matrix.setIdentityM(_stMatrix, 0);

		initShader();
	}

	/**
	 * _glProgram is zeroed after deletion, so a second destroy skips it.
	 */
	public void destroy()
	{
		unload();

		if (_glProgram != 0)
		{
			GLES20.glDeleteProgram(_glProgram);

			_glProgram = 0;
		}
	}

	/**
	 * unload runs first, so the previous player, textures and framebuffer are gone before the new
	 * ones are made.
	 */
	public void load(String filename)
	{
		unload();

		_currentBufferPercentage = 0;
		_videoWidth = 0;
		_videoHeight = 0;

		synchronized(this)
		{
			_updateSurface = false;
		}

		AssetFileDescriptor afd = null;

		// The name is tried as an asset first; if openFd fails, afd stays null and the name goes
		// to setDataSource as a path or URI.
		try
		{
			afd = UnityPlayer.currentActivity.getAssets().openFd(filename);
		}
		catch (IOException e)
		{
		}

		try
		{
			_mediaPlayer = new MediaPlayer();

			if (afd != null)
			{
				try
				{
					_mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				}
				finally
				{
					afd.close();
				}
			}
			else
			{
				_mediaPlayer.setDataSource(filename);
			}

			_mediaPlayer.setOnPreparedListener(this);
			_mediaPlayer.setOnCompletionListener(this);
			_mediaPlayer.setOnBufferingUpdateListener(this);
			_mediaPlayer.setOnErrorListener(this);
			_mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

			// Frames flow from the player through the Surface into the external texture, and
			// onFrameAvailable fires for each one.
			_surfaceTextureId = createExternalTexture();

			_surfaceTexture = new SurfaceTexture(_surfaceTextureId);

			_surfaceTexture.setOnFrameAvailableListener(this);

			_surface = new Surface(_surfaceTexture);

			_mediaPlayer.setSurface(_surface);

			// Preparation finishes in onPrepared; until then start, pause and seekTo do nothing.
			_mediaPlayer.prepareAsync();

			_state = STATE_PREPARING;
		}
		catch (IOException e)
		{
			// Any player already created stays in _mediaPlayer, so the next unload still releases
			// it.
			_state = STATE_ERROR;
		}
		catch (Exception e)
		{
			_state = STATE_ERROR;
		}
	}

	/**
	 * Cleanup runs only while a player exists, and errors from stop are ignored so that release
	 * always runs.
	 */
	public void unload()
	{
		if (_mediaPlayer != null)
		{
			try
			{
				_mediaPlayer.stop();
			}
			catch (SecurityException e)
			{
			}
			catch (IllegalStateException e)
			{
			}
			catch (Exception e)
			{
			}

			_mediaPlayer.release();
			_mediaPlayer = null;

			if (_surface != null)
			{
				_surface.release();
				_surface = null;
			}

			if (_surfaceTexture != null)
			{
				_surfaceTexture.release();
				_surfaceTexture = null;
			}

			// Deleting GL names here means unload also needs the GL context current.
			if (_surfaceTextureId != -1)
			{
				int[] textures = new int[]{_surfaceTextureId};
				GLES20.glDeleteTextures(1, textures, 0);

				_surfaceTextureId = -1;
			}

			if (_fbo != -1)
			{
				int[] frame_buffers = new int[]{_fbo};
				GLES20.glDeleteFramebuffers(1, frame_buffers, 0);

				_fbo = -1;
			}

			_state = STATE_IDLE;
		}
	}

	/**
	 * Called once per rendered frame, it does nothing unless the video is playing and a frame has
	 * been signalled.
	 */
	public void updateTexture()
	{
		if (_state != STATE_PLAYING)
		{
			return;
		}

		synchronized(this)
		{
			if (!_updateSurface)
			{
				return;
			}

			try
			{
				// The flag is cleared before updateTexImage, so a frame that arrives during the
				// draw is picked up on the next call; any exception skips the frame.
				_updateSurface = false;

				_surfaceTexture.updateTexImage();

				_surfaceTexture.getTransformMatrix(_stMatrix);

				drawFrame();
			}
			catch (Exception e)
			{
			}
		}
	}

	public void start()
	{
		if (_state != STATE_PREPARED && _state != STATE_PLAYING && _state != STATE_PAUSED && _state != STATE_PLAYBACK_COMPLETED)
		{
			return;
		}

		_mediaPlayer.start();

		_state = STATE_PLAYING;
	}

	/**
	 * A stopped player must be prepared again, and with IDLE set, start, pause and seekTo stay
	 * blocked until the next load.
	 */
	public void stop()
	{
		if (_state != STATE_PREPARED && _state != STATE_PLAYING && _state != STATE_PAUSED && _state != STATE_PLAYBACK_COMPLETED)
		{
			return;
		}

		_mediaPlayer.stop();

		_state = STATE_IDLE;
	}

	public void pause()
	{
		if (_state != STATE_PLAYING && _state != STATE_PAUSED)
		{
			return;
		}

		_mediaPlayer.pause();

		_state = STATE_PAUSED;
	}

	/**
	 * Unlike start or seekTo, these getters and setVolume call the player without a state check,
	 * so they need a player created by load.
	 */
	public int getDuration()
	{
		return _mediaPlayer.getDuration();
	}

	public void seekTo(int msec)
	{
		if (_state != STATE_PREPARED && _state != STATE_PLAYING && _state != STATE_PAUSED && _state != STATE_PLAYBACK_COMPLETED)
		{
			return;
		}

		_mediaPlayer.seekTo(msec);
	}

	public int getCurrentPosition()
	{
		return _mediaPlayer.getCurrentPosition();
	}

	public boolean isPlaying()
	{
		return _mediaPlayer.isPlaying();
	}

	/**
	 * Only stored here; onCompletion reads it to restart the video.
	 */
	public void setLooping(boolean loop)
	{
		_loop = loop;
	}

	public void setVolume(float volume)
	{
		_mediaPlayer.setVolume(volume, volume);
	}

	public int getCurrentBufferPercentage()
	{
		return _currentBufferPercentage;
	}

	public void setVideoWidth(int video_width)
	{
		_videoWidth = video_width;
	}

	public int getVideoWidth()
	{
		return _videoWidth;
	}

	public void setVideoHeight(int video_height)
	{
		_videoHeight = video_height;
	}

	public int getVideoHeight()
	{
		return _videoHeight;
	}

	/**
	 * Call after load, because load's unload deletes the framebuffer made here.
	 */
	public void setUnityTextureId(int unity_texture_id)
	{
		_unityTextureId = unity_texture_id;

		_fbo = createFrameBuffer(_unityTextureId, _videoWidth, _videoHeight);
	}

	public int getState()
	{
		return _state;
	}

	/**
	 * The size read here becomes the viewport in drawFrame.
	 */
	@Override
	public void onPrepared(MediaPlayer mp)
	{
		_state = STATE_PREPARED;

		_videoWidth = mp.getVideoWidth();
		_videoHeight = mp.getVideoHeight();
	}

	/**
	 * When looping, the player rewinds and restarts while _state stays PLAYING; otherwise
	 * PLAYBACK_COMPLETED stops updateTexture from drawing.
	 */
	@Override
	public void onCompletion(MediaPlayer mp)
	{
		if (_loop)
		{
			try
			{
				mp.seekTo(0);
				mp.start();
			}
			catch (IllegalStateException e)
			{
			}
		}
		else
		{
			_state = STATE_PLAYBACK_COMPLETED;
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent)
	{
		_currentBufferPercentage = percent;
	}

	/**
	 * Returning true marks the error as handled, so MediaPlayer does not go on to call
	 * onCompletion.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra)
	{
		_state = STATE_ERROR;

		return true;
	}

	/**
	 * May run off the render thread, so it only raises the flag under the lock and leaves the GL
	 * work to updateTexture.
	 */
	@Override
	public synchronized void onFrameAvailable(SurfaceTexture surface)
	{
		_updateSurface = true;
	}

	private static int createExternalTexture()
	{
		int[] textures = new int[1];

		GLES20.glGenTextures(1, textures, 0);

		int texture_id = textures[0];

		GLES20.glBindTexture(GL_TEXTURE_EXTERNAL_OES, texture_id);

		GLES20.glTexParameteri(GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);

		GLES20.glTexParameteri(GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);

		GLES20.glTexParameteri(GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);

		GLES20.glTexParameteri(GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);

		GLES20.glBindTexture(GL_TEXTURE_EXTERNAL_OES, 0);

		return texture_id;
	}

	/**
	 * Returns the compiled shader, or 0 if creation or compilation fails, in which case the shader
	 * is deleted first.
	 */
	private static int loadShader(int shaderType, String source)
	{
		int shader = GLES20.glCreateShader(shaderType);

		if (shader != 0)
		{
			GLES20.glShaderSource(shader, source);

			GLES20.glCompileShader(shader);

			int[] compiled = new int[1];

			GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);

			if (compiled[0] == 0)
			{
				GLES20.glDeleteShader(shader);

				shader = 0;
			}
		}

		return shader;
	}

	/**
	 * Returns a linked program or 0; every failure path deletes the shaders it made, so a 0 result
	 * leaves no GL objects behind.
	 */
	private static int createProgram(String vertexShaderBuffer, String fragmentShaderBuffer)
	{
		int vertex_shader = loadShader(GLES20.GL_VERTEX_SHADER, vertexShaderBuffer);

		if (vertex_shader == 0)
		{
			return 0;
		}

		int fragment_shader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderBuffer);

		if (fragment_shader == 0)
		{
			GLES20.glDeleteShader(vertex_shader);

			return 0;
		}

		int program = GLES20.glCreateProgram();

		if (program != 0)
		{
			GLES20.glAttachShader(program, vertex_shader);
			GLES20.glAttachShader(program, fragment_shader);

			GLES20.glLinkProgram(program);

			int[] link_status = new int[1];

			GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, link_status, 0);

			if (link_status[0] == 0)
			{
				GLES20.glDeleteProgram(program);

				program = 0;
			}
		}

		if (program == 0)
		{
			GLES20.glDeleteShader(vertex_shader);
			GLES20.glDeleteShader(fragment_shader);
		}

		return program;
	}

	/**
	 * Attaches the Unity texture at mip level 0 as the color target, clears it once with the
	 * current clear color, then rebinds framebuffer 0.
	 */
	private static int createFrameBuffer(int unity_texture_id, int video_width, int video_height)
	{
		int[] frame_buffers = new int[1];

		GLES20.glGenFramebuffers(1, frame_buffers, 0);

		int fbo = frame_buffers[0];

		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbo);

		GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, unity_texture_id, 0);

		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

		return fbo;
	}

	/**
	 * The location names must match the shader strings, or the lookups return -1.
	 */
	private void initShader()
	{
		_glProgram = createProgram(_vertexShaderCode, _fragmentShaderCode);

		_positionHandle = GLES20.glGetAttribLocation(_glProgram, "aPosition");

		_textureHandle = GLES20.glGetAttribLocation(_glProgram, "aTextureCoord");

		_mvpMatrixHandle = GLES20.glGetUniformLocation(_glProgram, "uMVPMatrix");

		_stMatrixHandle = GLES20.glGetUniformLocation(_glProgram, "uSTMatrix");
	}

	private void drawFrame()
	{
		int[] save_viewport = new int[4];

		// Saved so the caller's viewport can be restored after this draw.
		GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, save_viewport, 0);

		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, _fbo);

		GLES20.glActiveTexture(GL10.GL_TEXTURE0);

		GLES20.glBindTexture(GL_TEXTURE_EXTERNAL_OES, _surfaceTextureId);

		// A bound array buffer would make the attribute pointers below read from it instead of
		// _triangleVertices.
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);

		GLES20.glUseProgram(_glProgram);

		// glVertexAttribPointer reads from the buffer's current position, so the position is set
		// before each call: 0 for XYZ and 3 for UV.
		_triangleVertices.position(TRIANGLE_VERTICES_DATA_POS_OFFSET);
		GLES20.glVertexAttribPointer(_positionHandle, 3, GLES20.GL_FLOAT, false, TRIANGLE_VERTICES_DATA_STRIDE_BYTES, _triangleVertices);

		_triangleVertices.position(TRIANGLE_VERTICES_DATA_UV_OFFSET);
		GLES20.glVertexAttribPointer(_textureHandle, 2, GLES20.GL_FLOAT, false, TRIANGLE_VERTICES_DATA_STRIDE_BYTES, _triangleVertices);

		// With a 640 by 360 video, the quad fills texture pixels 0-639 by 0-359.
		GLES20.glViewport(0, 0, _videoWidth, _videoHeight);

		GLES20.glEnableVertexAttribArray(_positionHandle);
		GLES20.glEnableVertexAttribArray(_textureHandle);

		GLES20.glUniformMatrix4fv(_mvpMatrixHandle, 1, false, _mvpMatrix, 0);
		GLES20.glUniformMatrix4fv(_stMatrixHandle, 1, false, _stMatrix, 0);

		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

		GLES20.glBindTexture(GL_TEXTURE_EXTERNAL_OES, 0);

		GLES20.glViewport(save_viewport[0], save_viewport[1], save_viewport[2], save_viewport[3]);
	}
}
