/*
 * Decodes animation sequence definitions from seq.dat into the static sequences table, then
 * patches fixed entries by copying or adjusting their fields. Each definition is a run of opcodes
 * ending at 0, and after decoding, frameless sequences get defaults and unset fades are derived
 * from loopFrames. getFrameDelay reads per-frame delays and looks up the frame's entry in
 * CacheStore. Two static helpers sit alongside: repackCacheIndex stores loose cache files into an
 * index, and openInBrowser opens a URL with the platform's handler.
 */
package app.client;

import app.Client;
import app.cache.CacheIndexes.CacheIndexInfo;
import app.io.ByteReader;
import client.cache.CacheDirectory;

import com.google.a.b.Archive;

import java.io.File;
import java.lang.reflect.Method;

public class SequenceDefinition {
	public static SequenceDefinition[] sequences;
	public int frameCount;
	/**
	 * Each entry packs a low and a high 16-bit half as (high << 16) + low, the layout that
	 * CacheStore.getEntry splits.
	 */
	public int[] frameIds;
	public int[] frameSounds;
	public int[] frameDelays;
	public int replayFrame = -1;
	/**
	 * Ends with the sentinel 9999999, which is larger than any byte entry before it.
	 */
	public int[] loopFrames;
	public boolean noInterpolate = false;
	public int frameStep = 5;
	public int startFrame = -1;
	public int endFrame = -1;
	public int priority = 99;
	public int fadeIn = -1;
	public int fadeOut = -1;
	public int speedScale = 1;
	private int[] priorityFrames;
	private int[] extraIds;
	
	/**
	 * Stores every file in the index directory back into client.indexes under the id taken from
	 * its file name. A missing directory stores nothing; a file whose name gives no id is logged
	 * and skipped.
	 */
	public static void repackCacheIndex(Client client, CacheIndexInfo index) {
		System.out.println("Started repacking index "+index.getId()+".");
		// With id -1 the path is used as the index's directory, and listFiles gives null when that
		// is not a directory, which means zero files.
		File[] idxData = new File(CacheDirectory.getPath(index.getId(), -1)).listFiles();
		int idxFiles = idxData == null ? 0 : idxData.length;
		for (int i = 0; i < idxFiles; ++i) {
			try {
				String fileName = idxData[i].toString();
				File currentFile = new File(fileName);
				String name = currentFile.getName();
				int extensionIndex = name.lastIndexOf('.');
				// The id is the name before the last dot: "123.dat" gives 123. A name with no dot,
				// or a name ending in a dot, gives parseInt(""), which throws and skips the file.
				int fileId = Integer.parseInt(extensionIndex <= 0 || extensionIndex > name.length() - 2 ? "" : name.substring(0, extensionIndex));
				// The file is read back through CacheDirectory by id, not through the listed File;
				// an empty or unreadable file logs the "Unable to locate" line and is not stored.
				byte[] curBuffer = CacheStore.readFile(index.getId(), fileId);
				if (curBuffer != null && curBuffer.length > 0) {
					client.indexes[index.getId()].store(curBuffer.length, curBuffer, fileId);
					System.out.println("Repacked "+fileId+".");
					continue;
				}
				System.out.println("Unable to locate index "+fileId+".");
			}
			catch (Exception exception) {
				System.out.println("Error packing cache index "+index.getId()+".");
			}
		}
		System.out.println("Finished repacking "+index.getId()+".");
	}
	
	private SequenceDefinition() {
	}
	
	public static void loadSequences(Archive streamLoader) {
		ByteReader buffer = new ByteReader(streamLoader.read("seq.dat"));
		int length = buffer.readUnsignedShort();
		// The array is allocated only on the first call; later calls decode into the existing
		// objects, so any field no opcode sets keeps its earlier value.
		if (sequences == null) {
			sequences = new SequenceDefinition[length];
		}
		for (int j = 0; j < length; ++j) {
			if (sequences[j] == null) {
				sequences[j] = new SequenceDefinition();
			}
			SequenceDefinition def = sequences[j];
			// Used only for the 127 rule below; because a skipped byte does not update it, every
			// 127 in a row after opcode 3 is skipped.
			int lastOpcode = 0;
			while (true) {
				int opcode = buffer.readUnsignedByte();
				// a 127 directly following opcode 3 is skipped
				if (lastOpcode == 3 && opcode == 127) continue;
				lastOpcode = opcode;
				if (opcode == 0) {
					break;
				}
				if (opcode == 1) {
					// Opcode 1 holds the count, then every frame's delay, then every low half of
					// the frame ids, then every high half: low 5 and high 2 give (2 << 16) + 5 =
					// 131077.
					def.frameCount = buffer.readUnsignedShort();
					def.frameIds = new int[def.frameCount];
					def.frameSounds = new int[def.frameCount];
					def.frameDelays = new int[def.frameCount];
					for (int k = 0; k < def.frameCount; ++k) {
						def.frameDelays[k] = buffer.readUnsignedShort();
					}
					for (int k = 0; k < def.frameCount; ++k) {
						def.frameIds[k] = buffer.readUnsignedShort();
						// No sound data is read here, so every frame starts with -1.
						def.frameSounds[k] = -1;
					}
					for (int k = 0; k < def.frameCount; ++k) {
						def.frameIds[k] = def.frameIds[k] + (buffer.readUnsignedShort() << 16);
					}
					continue;
				}
				if (opcode == 2) {
					def.replayFrame = buffer.readUnsignedShort();
					continue;
				}
				if (opcode == 3) {
					int length2 = buffer.readUnsignedByte();
					// One slot longer than the count read, to make room for the sentinel.
					def.loopFrames = new int[length2 + 1];
					for (int k = 0; k < length2; ++k) {
						def.loopFrames[k] = buffer.readUnsignedByte();
					}
					def.loopFrames[length2] = 9999999;
					continue;
				}
				if (opcode == 4) {
					def.noInterpolate = true;
					continue;
				}
				if (opcode == 5) {
					def.frameStep = buffer.readUnsignedByte();
					continue;
				}
				if (opcode == 6) {
					def.startFrame = buffer.readUnsignedShort();
					continue;
				}
				if (opcode == 7) {
					def.endFrame = buffer.readUnsignedShort();
					continue;
				}
				if (opcode == 8) {
					def.priority = buffer.readUnsignedByte();
					continue;
				}
				if (opcode == 9) {
					def.fadeIn = buffer.readUnsignedByte();
					continue;
				}
				if (opcode == 10) {
					def.fadeOut = buffer.readUnsignedByte();
					continue;
				}
				if (opcode == 11) {
					def.speedScale = buffer.readUnsignedByte();
					continue;
				}
				if (opcode == 12) {
					int length2 = buffer.readUnsignedByte();
					def.priorityFrames = new int[length2];
					for (int k = 0; k < length2; ++k) {
						def.priorityFrames[k] = buffer.readUnsignedShort();
					}
					for (int k = 0; k < length2; ++k) {
						def.priorityFrames[k] += buffer.readUnsignedShort() << 16;
					}
					continue;
				}
				if (opcode == 13) {
					int length2 = buffer.readUnsignedByte();
					def.extraIds = new int[length2];
					for (int k = 0; k < length2; ++k) {
						def.extraIds[k] = buffer.readInt();
					}
					continue;
				}
				// Opcodes 14 to 17 are read only to step past their bytes; nothing is kept, and
				// opcode 17's flags stay local.
				if (opcode == 14) {
					buffer.skipString();
					continue;
				}
				if (opcode == 15) {
					int length2 = buffer.readUnsignedShort();
					for (int k = 0; k < length2; ++k) {
						buffer.readUnsignedShort();
						buffer.skipValue();
					}
					continue;
				}
				if (opcode == 16) {
					buffer.readUnsignedShort();
					buffer.readUnsignedShort();
					continue;
				}
				if (opcode == 17) {
					boolean[] flags = new boolean[256];
					for (int k = 0; k < 256; ++k) {
						flags[k] = false;
					}
					int length2 = buffer.readUnsignedByte();
					for (int k = 0; k < length2; ++k) {
						flags[buffer.readUnsignedByte()] = true;
					}
					continue;
				}
				// The data length of an unknown opcode is not known, so reading goes on with the
				// next byte as an opcode.
				System.out.println(new StringBuilder("[").append(j).append("] Error unrecognised seq config code: ").append(opcode).toString());
			}
			// A sequence with no frames, whether from no opcode 1 or from a count of 0, gets one
			// frame whose id, sound and delay are all -1.
			if (def.frameCount == 0) {
				def.frameCount = 1;
				def.frameIds = new int[1];
				def.frameIds[0] = -1;
				def.frameSounds = new int[1];
				def.frameSounds[0] = -1;
				def.frameDelays = new int[1];
				def.frameDelays[0] = -1;
			}
			// A fadeIn or fadeOut not set by opcode 9 or 10 defaults to 2 when loopFrames exists
			// and to 0 otherwise.
			if (def.fadeIn == -1) {
				def.fadeIn = def.loopFrames == null ? 0 : 2;
			}
			if (def.fadeOut != -1) continue;
			def.fadeOut = def.loopFrames == null ? 0 : 2;
		}
		// The fixed patches below index up to 8972, so seq.dat must hold at least 8973 sequences
		// or this throws. They must run after decoding because they read the decoded sources.
		sequences[7266].copyFrom(sequences[7264]);
		sequences[7266].startFrame = 20525;
		sequences[7284].copyFrom(sequences[7282]);
		sequences[7284].endFrame = 20531;
		sequences[7971].copyFrom(sequences[7972]);
		sequences[7971].endFrame = 7015;
		sequences[8005].copyFrom(sequences[8002]);
		sequences[8005].replayFrame = sequences[8005].frameCount;
		sequences[8006].copyFrom(sequences[8137]);
		sequences[8006].replayFrame = sequences[8006].frameCount;
		sequences[8007].copyFrom(sequences[8060]);
		sequences[8007].replayFrame = sequences[8007].frameCount;
		// Sets fadeIn to 1 on a fixed list of sequences, overriding the decoded or default value.
		sequences[881].fadeIn = 1;
		sequences[2067].fadeIn = 1;
		sequences[625].fadeIn = 1;
		sequences[6753].fadeIn = 1;
		sequences[626].fadeIn = 1;
		sequences[6754].fadeIn = 1;
		sequences[627].fadeIn = 1;
		sequences[6755].fadeIn = 1;
		sequences[629].fadeIn = 1;
		sequences[6757].fadeIn = 1;
		sequences[628].fadeIn = 1;
		sequences[6756].fadeIn = 1;
		sequences[624].fadeIn = 1;
		sequences[6752].fadeIn = 1;
		sequences[6758].fadeIn = 1;
		sequences[7139].fadeIn = 1;
		sequences[4481].fadeIn = 1;
		sequences[4482].fadeIn = 1;
		sequences[335].fadeIn = 1;
		sequences[642].fadeIn = 1;
		sequences[7282].fadeIn = 1;
		sequences[7283].fadeIn = 1;
		sequences[7284].fadeIn = 1;
		sequences[8082].fadeIn = 1;
		// sequence 8972 takes frames 42..59 of sequence 8598
		sequences[8972].copyFrom(sequences[8598]);
		sequences[8972].frameCount = 18;
		// Fresh arrays are needed because copyFrom left 8972 sharing 8598's arrays, and writing
		// into those would change 8598 too.
		sequences[8972].frameIds = new int[sequences[8972].frameCount];
		sequences[8972].frameSounds = new int[sequences[8972].frameCount];
		sequences[8972].frameDelays = new int[sequences[8972].frameCount];
		// Needs 8598 to have at least 60 frames.
		for (int j = 42; j < 60; ++j) {
			sequences[8972].frameIds[j-42] = sequences[8598].frameIds[j];
			sequences[8972].frameSounds[j-42] = sequences[8598].frameSounds[j];
			sequences[8972].frameDelays[j-42] = sequences[8598].frameDelays[j];
		}
		System.out.println(new StringBuilder("Loaded: ").append(length).append(" animations").toString());
	}
	
	/**
	 * Copies array references, not contents, so the two sequences share frame arrays;
	 * priorityFrames and extraIds are not copied.
	 */
	private void copyFrom(SequenceDefinition def) {
		this.frameCount = def.frameCount;
		this.frameIds = def.frameIds;
		this.frameSounds = def.frameSounds;
		this.frameDelays = def.frameDelays;
		this.replayFrame = def.replayFrame;
		this.loopFrames = def.loopFrames;
		this.noInterpolate = def.noInterpolate;
		this.frameStep = def.frameStep;
		this.startFrame = def.startFrame;
		this.endFrame = def.endFrame;
		this.priority = def.priority;
		this.fadeIn = def.fadeIn;
		this.fadeOut = def.fadeOut;
		this.speedScale = def.speedScale;
	}
	
	/**
	 * Returns the frame's stored delay but turns 0 into 1: 0 gives 1, 4 gives 4, and the -1 of a
	 * frameless sequence stays -1. For a 0 delay it also calls CacheStore.getEntry on the frame
	 * id, which requests that frame's group if the group is not loaded.
	 */
	public int getFrameDelay(int frame) {
		int duration = this.frameDelays[frame];
		if (duration == 0) {
			CacheStore set = CacheStore.getEntry(this.frameIds[frame]);
			if (set != null) {
				this.frameDelays[frame] = 0;
				duration = 0;
			}
		}
		if (duration == 0) {
			duration = 1;
		}
		return duration;
	}

	/**
	 * Chooses the handler by os.name; every failure, including finding no browser, is printed and
	 * never thrown.
	 */
	public static void openInBrowser(String url) {
		String osName = System.getProperty("os.name");
		try {
			if (osName.startsWith("Mac OS")) {
				Class fileMgr = Class.forName("com.apple.eio.FileManager");
				Method openURL = fileMgr.getDeclaredMethod("openURL", new Class[] { String.class });
				openURL.invoke(null, new Object[] { url });
			} else if (osName.startsWith("Windows")) {
				Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler " + url);
			} else {
				// Tries each name in order with which and uses the first one that exits with 0.
				String[] browsers = { "firefox", "opera", "konqueror", "epiphany", "mozilla", "netscape", "safari" };
				String browser = null;
				for (int count = 0; count < browsers.length && browser == null; count++) {
					if (Runtime.getRuntime().exec(new String[] { "which", browsers[count] }).waitFor() == 0) {
						browser = browsers[count];
					}
				}
				if (browser == null) {
					throw new Exception("Could not find web browser");
				} else {
					Runtime.getRuntime().exec(new String[] { browser, url });
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
