package babble;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Plays the game as a person would, on a BabbleFace joined to a BabbleGuts as BabbleGame joins
 * them, through the real AudioSystem and the stand-in sound card (stubs/asoundrc).
 */
class BabbleGameTest {

	// One recording: 862 chunks of 1024 bytes.
	static final int RECORDING = 882688;
	static final Point RECORD = new Point(250, 275), PLAY = new Point(250, 175),
			ANSWER = new Point(150, 275), MIMIC = new Point(150, 175);

	final File microphone = new File(System.getenv("BABBLE_MICROPHONE"));
	final File speaker = new File(System.getenv("BABBLE_SPEAKER"));
	final BabbleFace face = new BabbleFace(new BabbleGuts());

	@BeforeEach
	void setUp() throws IOException {
		face.setSize(400, 400);
		speak(1);
	}

	@Test
	void recordPlaysTheMicrophonesRecordingAndIgnoresClicksWhileItRuns() throws Exception {
		assertArrayEquals(new byte[][] { recording() }, click(RECORD));
		assertArrayEquals(new byte[][] { recording() }, click(RECORD, RECORD));
	}

	@Test
	void playPlaysTheRecordingReversed() throws Exception {
		click(RECORD);
		assertArrayEquals(new byte[][] { reversed(recording()) }, click(PLAY));
	}

	@Test
	void answerPlaysTheRecordingForward() throws Exception {
		click(RECORD);
		assertArrayEquals(new byte[][] { recording() }, click(ANSWER));
		assertArrayEquals(new byte[][] { recording() }, click(ANSWER));
	}

	@Test
	void mimicRecordsAgainAndPlaysItReversedTwice() throws Exception {
		click(RECORD);
		speak(2);
		byte[] imitation = reversed(recording());
		assertArrayEquals(new byte[][] { imitation, imitation }, click(MIMIC));
	}

	@Test
	void nothingPlaysBeforeARecordOrOutsideTheTriangles() throws Exception {
		for (Point button : new Point[] { PLAY, ANSWER, MIMIC }) {
			assertEquals(0, click(button).length);
		}
		click(RECORD);
		assertEquals(0, click(new Point(30, 380)).length);
	}

	@Test
	void trianglesAreHitAroundTheCentreTheyAreDrawnAround() {
		assertEquals(2, face.checkRegion(new Point(150, 210)));
		assertEquals(0, face.checkRegion(new Point(230, 340)));
	}

	/** Writes a microphone file that holds more than one recording of noise from the seed. */
	void speak(long seed) throws IOException {
		byte[] sound = new byte[RECORDING + 100000];
		new Random(seed).nextBytes(sound);
		Files.write(microphone.toPath(), sound);
	}

	byte[] recording() throws IOException {
		return Arrays.copyOf(Files.readAllBytes(microphone.toPath()), RECORDING);
	}

	/** Reverses the order of the 4-byte frames. */
	static byte[] reversed(byte[] sound) {
		byte[] result = new byte[sound.length];
		for (int i = 0; i < sound.length; i += 4) {
			System.arraycopy(sound, i, result, sound.length - 4 - i, 4);
		}
		return result;
	}

	/**
	 * Moves the mouse over each point in turn, paints the panel and clicks; waits for the actions
	 * to end and returns what the speaker got, one array a playback.
	 */
	byte[][] click(Point... buttons) throws Exception {
		for (File file : speakerFiles()) {
			Files.delete(file.toPath());
		}
		for (Point here : buttons) {
			face.dispatchEvent(new MouseEvent(face, MouseEvent.MOUSE_MOVED, 0, 0, here.x, here.y, 0, false));
			face.paint(new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB).getGraphics());
			face.dispatchEvent(new MouseEvent(face, MouseEvent.MOUSE_CLICKED, 0, 0, here.x, here.y, 1, false));
		}
		for (Thread action : Thread.getAllStackTraces().keySet()) {
			if (List.of("record", "answer", "mimic", "play").contains(action.getName())) {
				action.join();
			}
		}
		List<byte[]> played = new ArrayList<>();
		for (File file : speakerFiles()) {
			played.add(Files.readAllBytes(file.toPath()));
		}
		return played.toArray(new byte[0][]);
	}

	/** speaker.raw, speaker.raw.0001, ... in the order they were played. */
	File[] speakerFiles() {
		File[] files = speaker.getParentFile().listFiles((dir, name) -> name.startsWith(speaker.getName()));
		Arrays.sort(files);
		return files;
	}
}
