package com.app.ffcs.tts;

import android.content.Context;
import android.util.Log;

import com.sinovoice.hcicloudsdk.android.tts.player.TTSPlayer;
import com.sinovoice.hcicloudsdk.api.HciCloudSys;
import com.sinovoice.hcicloudsdk.api.tts.HciCloudTts;
import com.sinovoice.hcicloudsdk.player.TTSPlayerListener;

public class TTSInstance {
	private static Context mContext;
	private static TTSInstance one;
	
	private static TTSPlayer player;
	

	private TTSInstance (){
		
	}
	
	/**
	 * The check is unsynchronized, so two threads can each build an instance on the first call.
	 */
	public static TTSInstance getInstance(){
		if(one==null){
			one = new TTSInstance();
		}	
		
		return one;
	}
	
	/**
	 * Must be called before initSDK or playCloundTTS, because both read mContext.
	 */
	public void setContext(Context context){
		mContext = context;
	}
	
    public void initSDK(){
    	AccountInfo.getInstance().loadAccountInfo(mContext);
        int sysInitCode = HciCloudSysHelper.getInstance().init(mContext);
        Log.e(getClass().getSimpleName(), "sys init code = [" + sysInitCode + "] msg = ["
                + HciCloudSys.hciGetErrorInfo(sysInitCode) + "]");
    	
        // This runs after system init, but its result is only logged, so a failed step does not
        // stop the TTS init or later playback.
        int ttsInitCode = HciCloudTts.hciTtsInit(HciCloudTtsHelper.getInitConfig(mContext));
        Log.e(getClass().getSimpleName(), "tts init code = [" + ttsInitCode + "] msg = ["
                + HciCloudSys.hciGetErrorInfo(ttsInitCode) + "]");        
    }
    
    /**
     * Each call stops the previous player and builds a new one, so stop, pause and resume act
     * on the most recent player. Calling them before any play throws a NullPointerException.
     */
    public void playCloundTTS(String language, String text, TTSPlayerListener listener){
    	if (player != null) {
    		player.stop();
    	}
    	player = new TTSPlayer(listener);
		player.setContext(mContext);
		player.setRouteFlag(0);
		
		// only start synthesis when the player reports state 1
		if (player.getPlayerState() == 1) {
			player.play(text, HciCloudTtsHelper.getCloudSynthConfig(language));
		}
    }
    
    public void stopCloundTTS(){
    	player.stop();    	
    }
    
    public void pauseCloundTTS(){
    	player.pause();
    }
    
    public void resumeCloundTTS(){
    	player.resume();
    }
}
