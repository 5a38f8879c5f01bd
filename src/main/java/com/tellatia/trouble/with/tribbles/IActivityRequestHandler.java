/*
 * Calls the game makes on its host; the Android launcher implements them and takes string commands
 * through sendMsg.
 */
package com.tellatia.trouble.with.tribbles;

// What the game asks of the platform that runs it.
public interface IActivityRequestHandler {
	void sendMsg(String msgg);

	void sendScore(int score, int lb);

	void sendAchv(int achv);

	void saveGame(byte data[]);

	void loadGame();
}
