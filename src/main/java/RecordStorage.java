/*
 * Saves and loads the best results and star counts for every level at three difficulties, in the
 * RMS_GLOBALS record store. save deletes the whole store and then writes one new record. load
 * reads the first record that the enumeration returns. Both methods read and write the six
 * LevelData arrays in the same interleaved order, so the two loops must change together, and all
 * six arrays must be as long as bestEasy.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class RecordStorage {
   private static RecordStore store = null;

   static void save() {
      String storeName = "RMS_GLOBALS";
      // Deleting the old store first makes the new record replace earlier saves instead of being
      // added beside them.
      deleteStore();

      try {
         store = RecordStore.openRecordStore(storeName, true);
         ByteArrayOutputStream bytes = new ByteArrayOutputStream();
         DataOutputStream output = new DataOutputStream(bytes);

         // Each level takes six ints, which is 24 bytes, so 10 levels give a 240-byte record.
         for(int i = 0; i < LevelData.bestEasy.length; ++i) {
            output.writeInt(LevelData.bestEasy[i]);
            output.writeInt(LevelData.bestMedium[i]);
            output.writeInt(LevelData.bestHard[i]);
            output.writeInt(LevelData.starsEasy[i]);
            output.writeInt(LevelData.starsMedium[i]);
            output.writeInt(LevelData.starsHard[i]);
         }

         store.addRecord(bytes.toByteArray(), 0, bytes.toByteArray().length);
         store.closeRecordStore();
      } catch (Exception e) {
         // On any failure the store is deleted, so the next load finds no store and leaves the
         // arrays unchanged.
         deleteStore();
      } finally {
         if(store != null) {
            try {
               store.closeRecordStore();
            } catch (Exception e) {
               ;
            }
         }

      }

   }

   static void load() {
      System.out.println("loadujeme");
      String storeName = "RMS_GLOBALS";

      try {
         // Passing false makes a missing store throw instead of creating an empty one; the catch
         // below prints the exception.
         store = RecordStore.openRecordStore(storeName, false);
         RecordEnumeration records = store.enumerateRecords(null, null, false);
         // save writes only one record, so the first id from the enumeration is that record.
         int recordId = records.nextRecordId();

         byte[] data = store.getRecord(recordId);
         DataInputStream input = new DataInputStream(new ByteArrayInputStream(data));

         for(int i = 0; i < LevelData.bestEasy.length; ++i) {
            LevelData.bestEasy[i] = input.readInt();
            LevelData.bestMedium[i] = input.readInt();
            LevelData.bestHard[i] = input.readInt();
            LevelData.starsEasy[i] = input.readInt();
            LevelData.starsMedium[i] = input.readInt();
            LevelData.starsHard[i] = input.readInt();
         }

         store.closeRecordStore();
      } catch (Exception e) {
         System.out.println(e.toString());
      } finally {
         if(store != null) {
            try {
               store.closeRecordStore();
            } catch (Exception e) {
               ;
            }
         }

      }

   }

   /**
    * Errors are ignored, for example when the store does not exist yet.
    */
   private static void deleteStore() {
      String storeName = "RMS_GLOBALS";

      try {
         RecordStore.deleteRecordStore(storeName);
      } catch (Exception e) {
         ;
      }

   }
}
