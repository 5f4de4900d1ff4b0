package babble;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.TargetDataLine;
import javax.sound.sampled.UnsupportedAudioFileException;

//Need to be able to read from a file or from the microphone.

public class AudioBuffer {

	/**
	 * Raw PCM bytes in audioFormat. They are filled by read() or by the recording thread and
	 * replaced whole by reverse().
	 */
	private byte [] theBuffer;
	private int readCacheSize;
	private int playCacheSize;
	private int recordCacheSize;
	private AudioFormat audioFormat;
	private long maxLength;
	
	/**
	 * The format must be set before setMaxLength, because bytesToMillis reads audioFormat. The cap then
	 * equals the given buffer's own duration.
	 */
	AudioBuffer(byte [] aBuffer, AudioFormat format){
		setDefaults();
		theBuffer = aBuffer;
		audioFormat = format;
		setMaxLength(bytesToMillis(theBuffer.length));
	}
	
	/**
	 * The length is in milliseconds, not bytes, and theBuffer stays null until read or record
	 * fills it.
	 */
	AudioBuffer(int length){
		setDefaults();
		setMaxLength(length);
	}

	AudioBuffer(){
		setDefaults();
	}
	
	public void setDefaults(){
		// The frame size is 2 channels × 2 bytes = 4 and the frame rate is 44100, so one second is
		// 176400 bytes.
		audioFormat = new AudioFormat(
				//PCM_SIGNED 44100.0 Hz, 16 bit, stereo, 4 bytes/frame, big-endian
				44100F, //sample rate
				16, //Sample size in bits
				2, //# of channels
				true, //Signed
				true //Big endian
				);
		readCacheSize = 256;
		playCacheSize = 256;
		recordCacheSize = 256;
		theBuffer = null;
		// This is 300000 ms, five minutes: 52,920,000 bytes at the default format.
		maxLength = 300000;
	}
	
	/**
	 * This function reads an audio file.
	 * @param file
	 * @return A byte[] containing the audio that has been read
	 */
	public byte[] read(File file){
		try {
			//Grab the audio stream data
			/*
			 * read from it in  small chunks until that data is over
			 */
			AudioFormat fileAudioFormat = AudioSystem.getAudioFileFormat(file).getFormat();
			AudioInputStream fileStream = AudioSystem.getAudioInputStream(file);

			// The file's format replaces the current one, so the millisToBytes limit below and
			// later play() use it.
			if(!fileAudioFormat.equals(audioFormat)){
				audioFormat = fileAudioFormat;
			}

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Reads come in chunks of 256 whole frames: 1024 bytes at 4 bytes per frame.
			int numBytes = readCacheSize * fileAudioFormat.getFrameSize();
			byte[] readBuffer = new byte[numBytes];
			int byteToRead;
			// byteIndex advances a full chunk per read even when read returns fewer bytes.
			for(long byteIndex = 0; byteIndex < millisToBytes(maxLength); byteIndex += numBytes){
				byteToRead = fileStream.read(readBuffer);
				if(byteToRead == -1) break;
					baos.write(readBuffer, 0, byteToRead);
			}
			fileStream.close();
			// On either exception this is skipped: theBuffer keeps its previous audio and null is
			// returned.
			this.theBuffer = baos.toByteArray();
			}
			catch (IOException e) {
				System.out.print("IOException.");
				e.printStackTrace();
				return null;
			} catch (UnsupportedAudioFileException e) {
				System.out.print("Unsupported File Format.");
				e.printStackTrace();
				return null;
			}
			return theBuffer;
	}

	/**
	 * Returns at once. The buffer is filled on the returned thread, so callers join it before
	 * using theBuffer.
	 */
	public Thread record(){
		Recording recording = new Recording(maxLength);
		Thread recordThread = recording.getThread();
		recording.start();

		return recordThread;
	}

	public void play() {
		ByteArrayInputStream byteStream = new ByteArrayInputStream(theBuffer);

		// The stream length argument is in frames, not bytes.
		AudioInputStream stream = new AudioInputStream(byteStream,
				this.getAudioFormat(),
				theBuffer.length/this.getAudioFormat().getFrameSize());

		//Line refers to a mixer, source, buffer, etc.
		SourceDataLine playLine = null;

		//line must support getting SourceDataLine objects.
		DataLine.Info info = new DataLine.Info(SourceDataLine.class, getAudioFormat());

		try {
			playLine = (SourceDataLine)(AudioSystem.getLine(info));
			playLine.open(getAudioFormat());
		}catch(LineUnavailableException | IllegalArgumentException e){ e.printStackTrace(); return; }

		playLine.start();

		//Write the buffer to the source data line.
		int nBytesRead=0;
		// 256 bytes is 64 frames at the default 4-byte frame. AudioInputStream only reads whole
		// frames, so each write is frame-aligned.
		byte [] bufferedPlaybackData = new byte[playCacheSize];
		
		//write to playingLine if not EOF
		while (nBytesRead != -1){
			// read loop writes to playingLine.
			try{
				nBytesRead = stream.read(bufferedPlaybackData, 0, bufferedPlaybackData.length);
			}catch(IOException e){ e.printStackTrace(); }

			if(nBytesRead >= 0){
				playLine.write(bufferedPlaybackData, 0, nBytesRead);
			}
		}//while audiostream is not at eof
		
		/*
		 * Dereference
		 * recommended clearing out buffers and freeing up resources
		 */
		bufferedPlaybackData = null;

		// drain blocks until queued audio has played. Closing first would cut off the tail.
		playLine.drain();
		playLine.close();
	}//play
	
	//not implemented
	public void stop(){
		
	}//stop

	/**
	 * Reverses frame order but keeps byte order inside each frame, so multi-byte samples and
	 * channel order stay intact.
	 */
	public void reverse(){
		if (theBuffer != null){
			int topDown = theBuffer.length - 1;
			int bottomUp = 0;
			int frameLength = getAudioFormat().getFrameSize();
			byte[] reverseBuffer = new byte[theBuffer.length];

			for(int i = 0; i < theBuffer.length / frameLength; i++){
				for (int k = 0; k < frameLength; k++){
					// For k = 0 this reads topDown - (frameLength - 1), the first byte of the
					// frame that ends at topDown.
					reverseBuffer[bottomUp + k] = theBuffer[topDown - (frameLength - k - 1)];
				}
				bottomUp += frameLength;
				topDown -= frameLength;
			}//for
			theBuffer = reverseBuffer;
			reverseBuffer = null;
		}//if not empty
	}//reverse
	
	/**
	 * Example at the default format: 176400 bytes gives 1000 ms.
	 */
	public long bytesToMillis(long bytes){
	//returns msec
		return (long) ((1000*bytes)/(audioFormat.getFrameRate()*audioFormat.getFrameSize()));
	}
	/**
	 * Example: 5000 ms gives 882000 bytes. The result is truncated, so 1 ms gives 176.
	 */
	public long millisToBytes(long millis){
	//returns bytes
		return (long) ((millis*audioFormat.getFrameRate()*audioFormat.getFrameSize())/1000.0F);
	}

	public void setMaxLength(long length){
		//these represent the number of milliseconds for the recording
		maxLength = length;
	}

	/**
	 * private class:
	 * Simple class to implement threading (though it does NOT extend Thread)
	 * and contains the basic fields necessary for input acquisition from line.
	 *
	 */
	private class Recording implements Runnable{

		private TargetDataLine recordLine;
		private Thread thread;
		private long recordLength;

		public Recording(long recordLength){
			this.recordLength = recordLength;
			thread = new Thread(this);
			thread.setName("record");
		}

		public void start(){
			thread.start();
		}// start

		public void stop(){
			recordLine.stop();
			recordLine.close();
			// record() already holds this thread reference, so clearing it here does not affect a
			// join.
			thread = null;
		}// stop

		//Thread implementation
		public void run(){
			//DataLine Info can be used to describe SourceDataLine
			//or TargetDataLine (or Clip)
			//need an AudioFormat
			DataLine.Info info = new DataLine.Info(TargetDataLine.class, audioFormat);

			// Only reports the problem; the getLine attempt still follows.
			if(!AudioSystem.isLineSupported(info)){
				System.out.println("Line " + info + " not supported.");
			}

			//This TargetDataLine is the interface to get data into our audiobuffer directly
			//outside source such as microphone.
			try{
				recordLine = (TargetDataLine)(AudioSystem.getLine(info));
				recordLine.open(audioFormat);
			}catch(SecurityException e){
				System.out.print("security exc." + e.getStackTrace());
			}catch(LineUnavailableException e){
				System.out.print("Line unavailable" + e.getStackTrace());
			}catch(Exception e){
				System.out.print("generic ex" + e.getStackTrace());
			}

			// Without a line there is nothing to record: the recording is empty.
			if(recordLine == null){
				theBuffer = new byte[0];
				return;
			}

			recordLine.start();

			int nBytesRead = 0;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte [] bufferedRecordData = new byte[recordCacheSize * audioFormat.getFrameSize()];
			long bytesRecorded = 0;

			//write to byte []
			while(bytesRecorded < millisToBytes(recordLength)){
				// read loop writes to recordLine.
				nBytesRead = recordLine.read(bufferedRecordData, 0, bufferedRecordData.length);

				if(nBytesRead == -1) break;

				baos.write(bufferedRecordData, 0, nBytesRead);
				// The length rounds up to whole chunks: 5000 ms is 882000 bytes, so 862 chunks of
				// 1024 bytes are read, 882688 bytes.
				bytesRecorded += recordCacheSize * audioFormat.getFrameSize();
			}
			// This is assigned on the recording thread. Readers must join that thread first.
			theBuffer = baos.toByteArray();

			/*
			 * Dereference
			 * recommended clearing out buffers and freeing up resources
			 */
			bufferedRecordData = null;
			baos = null;
			stop();

		}//run 
		public Thread getThread(){return thread;}
	}; // class Recording


	public void setAudioFormat(AudioFormat audioFormat) {this.audioFormat = audioFormat;}

	public AudioFormat getAudioFormat() {return audioFormat;}

	//convert to a double [] for processing in weka or wherever
	//the bytes are just a binary representation
	
	public double[] convertToDouble(){
		return convertToDouble(theBuffer, audioFormat);
	}

	/**
	 * Output has one slot per sample across all channels. Example: 1024 bytes of 16-bit stereo
	 * gives 512 doubles. Sizes other than 8, 16, 24 or 32 bits leave zeros.
	 */
	public static double[] convertToDouble(byte[] sample, AudioFormat format){

		boolean isBigEndian = format.isBigEndian();
		float bits = format.getSampleSizeInBits();
		int channels = format.getChannels();
		int frameSize = format.getFrameSize();
		
		double [] doubleBuffer = new double[sample.length/(frameSize / channels)];
		//max value to scale 16 bit fraction 32768.0
		//keep in mind that it has to be converted to the double type 
		
		for (int channel = 0; channel < channels; channel++)
			for (int i = channel * (frameSize / channels); i + frameSize / channels <= sample.length; i += frameSize) {
				int slot = i / (frameSize / channels);
				if (bits == 8.0f && ! isBigEndian) {
					doubleBuffer[slot] = (sample[i] & 0xff) / 128.0;
				}
				else if (bits == 8.0f && isBigEndian) {
					doubleBuffer[slot] = ((sample[i] ^ 0x80) & 0xff) / (double)128.0;
				}
				else if (bits == 16.0f && ! isBigEndian) {
					doubleBuffer[slot] = ((sample[i + 0] & 0xff) | (sample[i + 1] << 8)) / 32768.0;
				}
				else if (bits == 16.0f && isBigEndian) {
					// The high byte keeps its sign through the shift, and the low byte is masked
					// with 0xff so it cannot sign-extend. Bytes 0xFF, 0x00 give -256 / 32768.
					doubleBuffer[slot] = ((sample[i + 0] << 8) | (sample[i + 1] & 0xff)) / 32768.0;
				}
				else if (bits == 24.0f && ! isBigEndian) {
					doubleBuffer[slot] = ((sample[i + 0] & 0xff) | ((sample[i + 1] & 0xff) << 8) |
					(sample[i + 2] << 16)) / (double)8388606.0;
				}
				else if (bits == 24.0f && isBigEndian) {
					doubleBuffer[slot] = ((sample[i + 0] << 16) |  ((sample[i + 1] & 0xff) << 8) |
							(sample[i + 2] & 0xff)) / (double)8388606.0;
				}
				
				else if (bits == 32.0f && ! isBigEndian) {
					doubleBuffer[slot] = ((sample[i + 0] & 0xff) |  ((sample[i + 1] & 0xff) << 8) |
					((sample[i + 2] & 0xff) << 16) |   (sample[i + 3] << 24)) / (double)2147483648.0;
				}
				
				else if (bits == 32.0f && isBigEndian) {
					doubleBuffer[slot] = ((sample[i + 0] << 24) | ((sample[i + 1] & 0xff) << 16) |   
							((sample[i + 2] & 0xff) << 8) | (sample[i + 3] & 0xff)) / (double)2147483648.0;
				}
			}
		return doubleBuffer;
	}
}
