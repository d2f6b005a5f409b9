import static org.junit.Assert.*;

import java.io.File;

import org.junit.Test;

public class AudioPlaybackTest {

	/** The build points ALSA at stubs/asound.conf, whose default device writes to this file. **/
	@Test
	public void playsIntoTheStandInDevice(){
		File played = new File("target/asound-out.raw");
		played.delete();
		AudioTest.main(new String[0]);
		// 16-bit samples of woohoo.wav, less its 44-byte header
		assertEquals(new File("woohoo.wav").length() - 44, played.length());
	}
}
