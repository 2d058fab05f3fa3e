// Part of the game server stand-in (GameServerStandIn): one client's socket.io socket over a
// WebSocket, with the player and character that it has logged in with.
package com.soldelin.standin;

import static com.soldelin.standin.World.object;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.soldelin.tw2.network.messages.MessageUpdateMessageError;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

final class Session {
	private final InputStream in;
	private final OutputStream out;
	JsonObject player;
	JsonObject character;

	Session(InputStream in, OutputStream out) {
		this.in = in;
		this.out = out;
	}

	/** Sends a "msg" event of the type. */
	void send(String type, JsonObject data) throws IOException {
		JsonArray args = new JsonArray();
		args.add(object("type", type, "data", data));
		writeFrame(0x1, ("5:::" + object("name", "msg", "args", args)).getBytes("UTF-8"));
	}

	/** The error message that the client shows. */
	void error(String message) throws IOException {
		send(MessageUpdateMessageError.TYPE, object("message", message));
	}

	/** The text of the next message, or null once the client closes. Pings are answered. */
	String readMessage() throws IOException {
		DataInputStream frames = new DataInputStream(in);
		ByteArrayOutputStream message = new ByteArrayOutputStream();
		while (true) {
			int head = frames.readUnsignedByte();
			int second = frames.readUnsignedByte();
			long length = second & 0x7F;
			if (length == 126) {
				length = frames.readUnsignedShort();
			} else if (length == 127) {
				length = frames.readLong();
			}
			byte[] mask = new byte[4];
			if ((second & 0x80) != 0) {
				frames.readFully(mask);
			}
			byte[] payload = new byte[(int) length];
			frames.readFully(payload);
			for (int i = 0; i < payload.length; i++) {
				payload[i] ^= mask[i % 4];
			}
			int opcode = head & 0x0F;
			if (opcode == 0x8) {
				return null;
			} else if (opcode == 0x9) {
				writeFrame(0xA, payload);
			} else if (opcode != 0xA) {
				message.write(payload);
				if ((head & 0x80) != 0) {
					return message.toString("UTF-8");
				}
			}
		}
	}

	void writeFrame(int opcode, byte[] payload) throws IOException {
		synchronized (out) {
			out.write(0x80 | opcode);
			if (payload.length < 126) {
				out.write(payload.length);
			} else if (payload.length < 0x10000) {
				out.write(126);
				out.write(payload.length >> 8);
				out.write(payload.length & 0xFF);
			} else {
				out.write(127);
				for (int shift = 56; shift >= 0; shift -= 8) {
					out.write((int) ((long) payload.length >> shift) & 0xFF);
				}
			}
			out.write(payload);
			out.flush();
		}
	}
}
