/*
 * Lists the selectable sounds, the first two of which are choices without a file, and finds the
 * constant whose file name matches a given name.
 */
package com.tf.show.doc.media;

public enum Sounds {

	No_Sound(null),
	Stop_Previous_Sound(null),
	Bell_Clang("bell-clang.wav"),
	Car_Door_Close_Open("car door-close&open.wav"),
	Cheer_Clap("cheer&clap.wav"),
	Closing1("closing1.wav"),
	Closing2("closing2.wav"),
	Drum_Sound1("drum sound-drum.wav"),
	Drum_Sound2("drum sound2.wav"),
	Hand_Clap_Light("hand clap-light.wav"),
	Hand_Clap_Normal("hand clap-normal.wav"),
	Laugh_Craft("laugh-craft.wav"),
	Laugh_Giggle("laugh-giggle.wav"),
	Laugh_Other("laugh-other.wav"),
	Opening("opening.wav");
	
	private String fileName;
	
	private Sounds(String fileName){
		this.fileName = fileName;
	}
	
	public static Sounds findByFileName(String fileName){
		
		// A null name is rejected outright, so No_Sound and Stop_Previous_Sound can never be
		// returned.
		if(fileName == null) throw new IllegalArgumentException("");
		
		Sounds[] values = {
			No_Sound,
			Stop_Previous_Sound,
			Bell_Clang,
			Car_Door_Close_Open,
			Cheer_Clap,
			Closing1,
			Closing2,
			Drum_Sound1,
			Drum_Sound2,
			Hand_Clap_Light,
			Hand_Clap_Normal,
			Laugh_Craft,
			Laugh_Giggle,
			Laugh_Other,
			Opening
		};
		
		for(Sounds sound : values){
			
			// Constants without a file are skipped, so only file-backed sounds can match; an
			// unknown name returns null.
			if(sound.fileName == null) continue;
			
			if(sound.fileName.equals(fileName)) return sound;
		}
		
		return null;
		
	}
}
