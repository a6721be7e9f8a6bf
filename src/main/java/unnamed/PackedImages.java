/*
 * Reads images packed into numbered block resources and finds them through an index resource
 * loaded by the constructor. Each index entry gives the entry's block, its offset in the block and
 * its length. getFrameBytes loads the entry's block into one shared buffer, reuses it while
 * requests stay in the same block, and copies out the entry's bytes. getImage decodes those bytes
 * and falls back to a 1x1 image on any failure.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

public final class PackedImages
{
  private String resourceBase;
  private int bufferSize = 0;
  private byte[] dataBuffer;
  private int currentBlock = -1;
  private int entryCount = 0;
  private int[] entryIndex;

  public PackedImages(String baseName)
  {
    // If reading fails before the count is read, entryCount stays 0 and every lookup returns null.
    try
    {
      resourceBase = baseName;
      DataInputStream stream = new DataInputStream(getClass().getResourceAsStream("/" + resourceBase + ".idx"));
      // The index resource starts with the buffer size and the entry count, each an unsigned
      // short, followed by five bytes per entry.
      bufferSize = stream.readUnsignedShort();
      // Allocated once, so every block file must fit in bufferSize bytes.
      dataBuffer = new byte[bufferSize];
      entryCount = stream.readUnsignedShort();
      entryIndex = new int[entryCount * 3];
      // each entry holds: block number, offset in the block, length
      for (int i = 0; i < entryCount; i++)
      {
        entryIndex[i * 3 + 0] = stream.readUnsignedByte();
        entryIndex[i * 3 + 1] = stream.readUnsignedShort();
        entryIndex[i * 3 + 2] = stream.readUnsignedShort();
      }
      stream.close();
      System.gc();
    }
    catch (Exception e) {}
  }

  public final byte[] getFrameBytes(int index)
  {
    byte[] result = null;
    if ((index >= 0) && (index < entryCount))
    {
      // Reloads only when the entry's block differs from the one already in dataBuffer.
      if (currentBlock != entryIndex[index * 3 + 0])
      {
        currentBlock = entryIndex[index * 3 + 0];
        // block files carry a zero-padded three-digit suffix
        String suffix;
        // Left-pads with zeros; for example, block 7 gives "007".
        for (suffix = "" + currentBlock; suffix.length() < 3; suffix = "0" + suffix);
        try
        {
          DataInputStream stream = new DataInputStream(getClass().getResourceAsStream("/" + resourceBase + "." + suffix));
          // Each block resource starts with its data length as an unsigned short.
          int blockLength = stream.readUnsignedShort();
          stream.readFully(dataBuffer, 0, blockLength);
          stream.close();
        }
        catch (Exception e)
        {
          // Reset so the next request reloads the block rather than reading a partly filled
          // buffer.
          currentBlock = -1;
          return null;
        }
      }
      int length;
      // An entry of length zero yields null.
      if ((length = entryIndex[index * 3 + 2]) > 0)
      {
        byte[] bytes = new byte[length];
        int offset = entryIndex[index * 3 + 1];
        for (int i = 0; i < length; i++)
        {
          bytes[i] = dataBuffer[offset + i];
        }
        result = bytes;
      }
    }
    return result;
  }

  public final Image getImage(int index)
  {
    Image image = null;
    try
    {
      byte[] bytes = getFrameBytes(index);
      int length = -1;
      // An out-of-range index leaves length -1 and null bytes, so createImage throws and the 1x1
      // fallback is returned.
      if ((index > -1) && (index < entryCount)) {
        length = entryIndex[index * 3 + 2];
      }
      image = Image.createImage(bytes, 0, length);
    }
    catch (Throwable e)
    {
      image = Image.createImage(1, 1);
    }
    System.gc();
    return image;
  }
}
