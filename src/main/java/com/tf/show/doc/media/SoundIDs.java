/*
 * Maps built-in sound file names to numeric sound ids, so a file name can be turned into its id.
 */
package com.tf.show.doc.media;

public enum SoundIDs {
	
	Applause("applause.wav", 108),
	Arrow("arrow.wav", 116),
	Bomb("bomb.wav", 119),
	Breeze("breeze.wav", 118),
	Camera("camera.wav", 105),
	Cash_Register("cashreg.wav", 100),
	Chime("chime.wav", 106),
	Click("click.wav", 119),
	Coin("coin.wav", 120),
	Drum_Roll("drumroll.wav", 110),
	Explosion("explode.wav", 111),
	Hammer("hammer.wav", 121),
	Laser("laser.wav", 104),
	Push("push.wav", 122),
	Suction("suction.wav", 123),
	Typewriter("type.wav", 101),
	Voltage("voltage.wav", 124),
	Whoosh("whoosh.wav", 103),
	Wind("wind.wav", 125);

	private String fileName;
	private Integer id;
	
    private SoundIDs(String fileName, Integer id){
    	this.fileName = fileName;
    	this.id = id;
    }
    
    public static Integer findIdByFileName(String fileName){
    	
		// Scans the constants in declaration order and returns the first match; an unknown name
		// gives null, and so does a null name, since equals(null) is false.
		for(SoundIDs soundID : values()){
			
			if(soundID.fileName.equals(fileName)) return soundID.id;
			
		}
    	
		return null;
    }
}
