/*
 * Opens woohoo.wav as a Clip and plays it three times from frame zero, with sleeps between plays;
 * any failure prints its stack trace.
 */
import java.io.File;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

public class AudioTest {

	public static void main(String[] args) {

		try {
			Clip clip = AudioSystem.getClip();
			clip.open(AudioSystem.getAudioInputStream(new File("woohoo.wav")));

			Thread.sleep(1000);
			clip.setFramePosition(0);
			clip.loop(0);

			clip.setFramePosition(0);
			clip.loop(0);
			Thread.sleep(10000);
			clip.setFramePosition(0);
			clip.loop(0);

			Thread.sleep(1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
