/*
 * Stand-in for the XIGNCODE anti-cheat client's callback interface (the real library can't be had
 * here): the three calls the client makes into the game.
 */
package com.wellbia.xigncode;

public class XigncodeClientSystem {

	public interface Callback {
		void OnHackDetected(int code, String msg);

		void OnLog(String msg);

		int SendPacket(byte[] data);
	}
}
