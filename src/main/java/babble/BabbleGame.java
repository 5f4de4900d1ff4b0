package babble;

import javax.swing.JFrame;

public class BabbleGame {
	public static void main(String args[]) {
		BabbleGuts game = new BabbleGuts();

		JFrame babble = new JFrame("Babble");
		babble.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		// Clicks on the panel call into game, each on a thread of its own.
		BabbleFace controls = new BabbleFace(game);

		babble.getContentPane().add(controls);

		babble.pack();
		babble.show();
	}
}
