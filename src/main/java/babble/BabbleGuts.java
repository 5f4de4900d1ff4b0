package babble;

public class BabbleGuts {
	
	private BabbleFace controls;
	private AudioBuffer problem;
	private AudioBuffer solution;
	/**
	 * Set for the length of each action, so any action is ignored while another runs.
	 */
	private boolean ignoreInput;
	private boolean hasSample;
	
	/**
	 * Milliseconds per buffer: 882000 bytes at the default format.
	 */
	private int BUFFER_LENGTH = 5000;
	
	//Default constructor, with initial settings
	public BabbleGuts(){

		problem = new AudioBuffer(BUFFER_LENGTH);
		solution = new AudioBuffer(BUFFER_LENGTH);
		
		ignoreInput = false;
		hasSample = false;
		
	} 
	
	public void play(){
		if(!ignoreInput && hasSample){
			ignoreInput = true;
			problem.play();
			ignoreInput = false;
		}
	}
	
	public void record(){
		if(!ignoreInput){
			ignoreInput = true;

			Thread recordThread = problem.record();

			try{
				recordThread.join();
			}catch(InterruptedException e){
			}

			problem.play();
			// problem is stored reversed after its first playback. answer() flips it to forward,
			// plays it, then restores it.
			problem.reverse();
			
			ignoreInput = false;
			hasSample = true;
			
		}//if != ignoreInput
	}//record
	
	public void mimic(){
		if(!ignoreInput && hasSample){
			ignoreInput = true;

			Thread recordThread = solution.record();

			try{
				recordThread.join();
			}catch(InterruptedException e){
			}

			solution.reverse();
			solution.play();
			solution.play();
			
			ignoreInput = false;
		}
	}
	
	public void answer(){
		if(!ignoreInput && hasSample){
			ignoreInput = true;
			problem.reverse();
			problem.play();
			problem.reverse();
			ignoreInput = false;
		}
	}
}
