package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Utility class for reading/writing to the record store. Resource names are mapped to the record ids that hold
 * their data. Call flush after writing to write all data to the record store.
 */
public final class RecordCache {

	/** Global instance of record cache. */
	private static RecordCache instance = null;

	/** Cache of open record store */
	private RecordStore store;

	/** Cache of resource names to record ids. */
	private Hashtable recordIds;


	/** Vector used to hold unflushed tuples. */
	private Vector pendingWrites;


	private static final class Entry {
		
		/** Record id of entry. */
		public int id;

		/** Resource name. */
		public String key;

		/** Associated data for resource name. Do not assume a specific length, use getLength() */
		private byte[] data;

		Entry(int nID, String name, byte[] nBytes) {
			id = Integer.MIN_VALUE;
			data = null;
			key = null;
			id = nID;
			key = name;
			data = nBytes;
		}

		public final byte[] getData() {
			// A missing data array counts as empty, so getLength is 0 and writeRecord stores a
			// zero-length payload.
			if (data == null) {
				return new byte[0];
			}
			return data;
		}

		public final int getLength() {
			return getData().length;
		}

		public final void release() {
			key = null;
			data = null;
		}
	}


	/**
	 * Gets global instance of record cache, loads handles from record store.
	 */
	public final static RecordCache getInstance() {
		// The first call reads every record in the store to build the index.
		if (instance == null) {
			instance = new RecordCache();
		}
		return instance;
	}

	/**
	 * Constructor, loads handles from record store.
	 */
	private RecordCache() {
		recordIds = new Hashtable();
		pendingWrites = new Vector();
		loadIndex();
	}

	/**
	 * Reloads all resources ids from record store.
	 */
	public final synchronized void loadIndex() {
		try {
			RecordEnumeration itRecords;

			openStore();

			// Every record is read once to rebuild the name-to-id map. Any failure is swallowed
			// and leaves the map partly filled.
			if ((itRecords = store.enumerateRecords(null, null, false)) != null) {
				int nCount = itRecords.numRecords();
				for (int i = 0; i < nCount; i++) {

					// Cache resource id + record id
					Entry entry;
					if ((entry = readRecord(itRecords.nextRecordId(), false)) != null) {
						recordIds.put(entry.key, new Integer(entry.id));
						entry.release();
					}
				}
			}
			closeStore();
		} catch (Exception ex) {
		}
	}

	private void openStore() throws Exception {
		store = RecordStore.openRecordStore("RMS", true);
	}

	private void closeStore() throws Exception {
		store.closeRecordStore();
		store = null;
	}

	/**
	 * Support method to read a resource tuple from a record.
	 * 
	 * @param nRecordID Record ID
	 * @param bReadBytes Whether to read the data bytes as well
	 * @return Entry if successful, else null
	 */
	private Entry readRecord(int nRecordID, boolean bReadBytes) throws Exception {
		byte[] bRecord = store.getRecord(nRecordID);

		ByteArrayInputStream bais = null;
		DataInputStream dis = null;
		Entry cEntry = null;
		try {
			byte[] bytes = null;
			bais = new ByteArrayInputStream(bRecord);
			dis = new DataInputStream(bais);
			final String str = dis.readUTF();
			// Only the key is read when bReadBytes is false. That leaves data null, so getData
			// yields an empty array.
			if (bReadBytes) {
				bytes = new byte[dis.readInt()];
				dis.readFully(bytes);
			}
			cEntry = new Entry(nRecordID, str, bytes);

		}
		catch (Exception ignored) {
		}
		finally {
			try {
				dis.close();
			}
			catch (Exception ewrwr) {
			}
			try {
				bais.close();
			}
			catch (Exception ewrwr) {
			}
		}
		return cEntry;
	}

	/**
	 * Gets a byte array for a given resource name from record store.
	 * 
	 * @param sResourceName Resource name
	 * @return Byte array
	 */
	public final synchronized byte[] loadBytes(String sResourceName) {
		byte[] ret_val = null;

		try {
			openStore();
			int nRecordID = 0;
			try {
				// An unknown name makes get return null, and the caught NullPointerException
				// leaves the result null.
				if ((nRecordID = ((Integer) recordIds.get(sResourceName)).intValue()) >= 0) {
					ret_val = readRecord(nRecordID, true).getData();
				}
			} catch (NullPointerException e) {

			}
		} catch (Exception e) {
		} finally {
			try {
				closeStore();
			} catch (Exception ewrwr) {
			}
		}
		return ret_val;
	}

	/**
	 * Gets a string for a given resource name from record store.
	 * 
	 * @param sResourceName Resource name
	 * @return String
	 */
	public final String getString(String sResourceName) {
		String ret_val = null;
		try {
			// A null result from loadBytes throws here and is returned as null.
			ret_val = new String(loadBytes(sResourceName), "UTF-8");
		}
		catch (NullPointerException nullexception) {
		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return ret_val;
	}

	/**
	 * Gets an integer for a given resource name from record store.
	 * 
	 * @param sResourceName Resource name
	 * @return Integer
	 */
	public final int getInt(String sResourceName) {
		int ret_val = Integer.MIN_VALUE;
		try {
			// Returns Integer.MIN_VALUE when the stored text is not a number.
			ret_val = Integer.parseInt(getString(sResourceName));
		} catch (NumberFormatException ex) {
		}
		return ret_val;
	}

	/**
	 * Caches a byte array with its associated resource name for later persistence into the record store.
	 * 
	 * @param sResourceName Resource name
	 * @param bBytes Byte array for resource
	 */
	public final synchronized void putBytes(String sResourceName, byte[] bBytes) {
		// Nothing reaches the store until flush. The -1 id is replaced by the id addRecord
		// returns.
		pendingWrites.addElement(new Entry(-1, sResourceName, bBytes));
	}

	/**
	 * Caches a string with its associated resource name for later persistence into the record store.
	 * 
	 * @param sResourceName Resource name
	 * @param sString String for resource
	 */
	public final void putString(String sResourceName, String sString) {
		// Encoded as UTF-8, as getString decodes it.
		putUtf8String(sResourceName, sString);
	}

	/**
	 * Caches a string, encoded as UTF-8, with its associated resource name for later persistence into the record
	 * store.
	 * 
	 * @param sResourceName Resource name
	 * @param sString String for resource
	 */
	public final void putUtf8String(String sResourceName, String sString) {
		try {
			putBytes(sResourceName, sString.getBytes("UTF-8"));
		}
		catch (Exception e) {
		}
	}

	/**
	 * Caches an integer with its associated resource name for later persistence into the record store.
	 * 
	 * @param sResourceName Resource name
	 * @param nValue Value for resource
	 */
	public final void putInt(String sResourceName, int nValue) {
		putString(sResourceName, String.valueOf(nValue));
	}

	/**
	 * Writes an entry to the record store
	 * 
	 * @param cEntry Entry to write; released once written
	 */
	private void writeRecord(Entry cEntry) {
		try {
			// The old record is deleted once the new one is added, which keeps at most one record
			// per resource name and the old value when adding fails. The store must already be
			// open, as flush ensures.
			ByteArrayOutputStream baos = null;
			DataOutputStream dos = null;

			int nRecordID;
			try {
				baos = new ByteArrayOutputStream();
				dos = new DataOutputStream(baos);
				// Record layout is UTF key, int length, then the bytes. readRecord reads in the
				// same order, so both must change together.
				dos.writeUTF(cEntry.key);
				dos.writeInt(cEntry.getLength());
				dos.write(cEntry.getData(), 0, cEntry.getLength());

				byte[] bRecord = baos.toByteArray();
				nRecordID = store.addRecord(bRecord, 0, bRecord.length);
				removeRecord(cEntry.key);
				recordIds.put(cEntry.key, new Integer(nRecordID));
				cEntry.release();
			}
			catch (IOException e) {
			}
			finally {
				try {
					if (dos != null) {
						dos.close();
					}
				}
				catch (IOException e) {
				}
				try {
					if (baos != null) {
						baos.close();
					}
				}
				catch (IOException e) {
				}
			}

		} catch (Exception e) {
		}
	}

	/**
	 * Removes a tuple from the record store that has the associated resource name
	 * 
	 * @param sResourceName Resource name
	 */
	private void removeRecord(String sResourceName) throws Exception {
		int nRecordID = 0;
		try {
			// An unknown name throws inside the try, and nothing is removed.
			if ((nRecordID = ((Integer) recordIds.get(sResourceName)).intValue()) != Integer.MIN_VALUE) {
				recordIds.remove(sResourceName);
				store.deleteRecord(nRecordID);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Persists pending writes into the record store.
	 */
	public final synchronized void flush() {
		Entry[] cEntries = new Entry[pendingWrites.size()];
		pendingWrites.copyInto(cEntries);
		// The queue is cleared before anything is written, so entries whose write fails are
		// dropped, not retried. Entries are written in queue order, so the last put for a name
		// wins.
		pendingWrites.removeAllElements();

		try {
			openStore();
			for (int i = 0; i < cEntries.length; i++) {
				if (cEntries[i] != null) {
					writeRecord(cEntries[i]);
					cEntries[i].release();
					cEntries[i] = null;
				}
			}
		} catch (Exception e) {
		} finally {
			try {
				closeStore();
			} catch (Exception ewrwr) {
			}
		}
	}
}
