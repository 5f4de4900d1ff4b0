/*
 * Checks AudioBuffer against real sound data: reading a WAVE file keeps the file's format and
 * returns its bytes cut after the set length, while a file that is not sound gives null and leaves
 * the earlier format in place. convertToDouble is checked on fixed bytes in both byte orders and
 * at 24 bits.
 */
package babble;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Random;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AudioBufferTest {

	@Test
	void readTakesTheFilesFormatAndCutsAfterTheLengthInWholeChunks(@TempDir Path dir) throws Exception {
		// 8000 frames of 2 bytes: one second.
		AudioFormat format = new AudioFormat(8000F, 16, 1, true, false);
		byte[] sound = new byte[16000];
		// A fixed seed makes the noise, and so the expected bytes, the same on every run.
		new Random(3).nextBytes(sound);
		File wave = dir.resolve("sound.wav").toFile();
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(sound), format, 8000),
				AudioFileFormat.Type.WAVE, wave);

		// 100 ms is 1600 bytes, so four chunks of 256 frames are read: 2048 bytes.
		AudioBuffer buffer = new AudioBuffer(100);
		byte[] read = buffer.read(wave);
		assertEquals(format.toString(), buffer.getAudioFormat().toString());
		assertArrayEquals(Arrays.copyOf(sound, 2048), read);

		File text = dir.resolve("notes.txt").toFile();
		Files.writeString(text.toPath(), "not a sound");
		// The format checked next still equals the WAVE file's, so a failed read keeps the last
		// format.
		assertNull(buffer.read(text));
		assertEquals(format.toString(), buffer.getAudioFormat().toString());
	}

	@Test
	void convertToDoubleGivesEachSampleItsOwnSlotInOrder() {
		byte[] bytes = { 0x01, 0x00, (byte) 0xFF, 0x00, 0x00, 0x02, (byte) 0x80, 0x00 };
		// Big-endian pairs traced: 01 00 is 256, FF 00 is -256, 00 02 is 2, 80 00 is -32768.
		assertArrayEquals(new double[] { 256, -256, 2, -32768 },
				times(32768, AudioBuffer.convertToDouble(bytes, new AudioFormat(44100F, 16, 2, true, true))));
		// The same bytes read little-endian: 00 01 is 1, 00 FF is 255, 02 00 is 512, 00 80 is 128.
		assertArrayEquals(new double[] { 1, 255, 512, 128 },
				times(32768, AudioBuffer.convertToDouble(bytes, new AudioFormat(44100F, 16, 2, true, false))));
		bytes = new byte[] { 0x01, 0x00, 0x00, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF };
		// 24-bit little-endian: 01 00 00 is 1 and FF FF FF is -1.
		assertArrayEquals(new double[] { 1, -1 },
				times(8388606, AudioBuffer.convertToDouble(bytes, new AudioFormat(44100F, 24, 1, true, false))));
	}

	/**
	 * Multiplies the converted values back by the scale so the expected samples can be written as
	 * whole numbers.
	 */
	static double[] times(double scale, double[] values) {
		return Arrays.stream(values).map(value -> value * scale).toArray();
	}
}
