package babble;

import java.util.concurrent.atomic.AtomicBoolean;

public class BabbleGuts {
	
	private BabbleFace controls;
	private AudioBuffer problem;
	private AudioBuffer solution;
	/**
	 * Set for the length of each action, so any action is ignored while another runs. Each action
	 * runs on a thread of its own, so the check and the set are one step.
	 */
	private final AtomicBoolean ignoreInput = new AtomicBoolean();
	private volatile boolean hasSample;
	
	/**
	 * Milliseconds per buffer: 882000 bytes at the default format.
	 */
	private int BUFFER_LENGTH = 5000;
	
	//Default constructor, with initial settings
	public BabbleGuts(){

		problem = new AudioBuffer(BUFFER_LENGTH);
		solution = new AudioBuffer(BUFFER_LENGTH);
		
		ignoreInput.set(false);
		hasSample = false;
		
	} 
	
	public void play(){
		if(hasSample && ignoreInput.compareAndSet(false, true)){
			problem.play();
			ignoreInput.set(false);
		}
	}
	
	public void record(){
		if(ignoreInput.compareAndSet(false, true)){

			Thread recordThread = problem.record();

			try{
				recordThread.join();
			}catch(InterruptedException e){
			}

			problem.play();
			// problem is stored reversed after its first playback. answer() flips it to forward,
			// plays it, then restores it.
			problem.reverse();
			
			ignoreInput.set(false);
			hasSample = true;
			
		}//if != ignoreInput
	}//record
	
	public void mimic(){
		if(hasSample && ignoreInput.compareAndSet(false, true)){

			Thread recordThread = solution.record();

			try{
				recordThread.join();
			}catch(InterruptedException e){
			}

			solution.reverse();
			solution.play();
			solution.play();
			
			ignoreInput.set(false);
		}
	}
	
	public void answer(){
		if(hasSample && ignoreInput.compareAndSet(false, true)){
			problem.reverse();
			problem.play();
			problem.reverse();
			ignoreInput.set(false);
		}
	}
}
