import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * Reads PNG images packed in one resource file. The header holds a short count, then per entry a
 * byte name length, the name bytes, an int offset from the start of the file and an int length.
 */
public class ImageLoader_PngInOne
{
  public Image LastImage;

  private ImageStruct[]Table=new ImageStruct[0];

  private String ResourceFile; //file from which images are loaded
  private String LastImageName=""; //last loaded image

  private byte[] LastByteArray; //just array

  private boolean isPreload; //if this file is preloading
  private byte[]BlockArray; //preloaded block of the resource file

  private int BlockPos; //position in file from which was loaded last block of bytes
  private int BlockSize; //block size

  public ImageLoader_PngInOne(String ResourceFile)
  {
      InitTable(ResourceFile);
  }

  public Image createImage(String ImageFilename)
  {
      int OffsetNumber=-1;

      LastImageName=ImageFilename; //last image

      // Names are matched with equals, so lookup is exact and case-sensitive. The first match
      // wins.
      for (int i=0;i<Table.length;i++)  //find out the number of image to load in our table
          if (Table[i].Filename.equals(ImageFilename)) {OffsetNumber=i;break;}

        LastImage=null; //cleaning
        LastByteArray=null;//cleaning

        // An unknown name returns null, and LastImage has already been cleared to null.
        if (OffsetNumber==-1) {System.out.println("There is no image with name '"+ImageFilename+"'");return null;} //if there is no number

        try{

            int size=Table[OffsetNumber].Len; //size of our array for reading
            LastByteArray=new byte[size]; //create array of this size

            if (isPreload) //is there preload of resource file?
            {
                //if the image is not inside the currently loaded block
                if (Table[OffsetNumber].Offset<=BlockPos || Table[OffsetNumber].Offset+size>=BlockPos+BlockSize)
                    LoadBlock(Table[OffsetNumber].Offset);//load new block

                System.arraycopy(BlockArray,Table[OffsetNumber].Offset-BlockPos,LastByteArray,0,size);
            }

            else //usual loading
            {
                InputStream is=getClass().getResourceAsStream(ResourceFile);

                if (is!=null)//stream is open
                {
                    DataInputStream dis=new DataInputStream(is);
                    dis.skipBytes(Table[OffsetNumber].Offset);
                    dis.readFully(LastByteArray);

                    is.close();
                }
                else System.out.println("Resource file '"+ResourceFile+"' not found");//error
            }

            LastImage=Image.createImage(LastByteArray,0,LastByteArray.length);//create image
       }
       catch(Exception ex){System.out.println("Exception during image load. Error message is '"+ex+"'. If you dont't know the error origin, please, contact developersupport@vendor.example"); }

      return LastImage;
  }

  public Image GetLastImage()
  {
      return LastImage;
  }

  private void InitTable(String ResourceFile)
  {
      this.ResourceFile=ResourceFile;

        try
        {
            InputStream is=getClass().getResourceAsStream(ResourceFile);
            DataInputStream dis=new DataInputStream(is);

            if (is!=null) //stream is open
            {
                // The count is a signed short and each name length is a signed byte.
                short NumberOfSprites=dis.readShort();

                Table=new ImageStruct[NumberOfSprites]; //create array with size NumberOfSprites is our ImageStruct

                for (int i=0;i<NumberOfSprites;i++)
                {
                    byte[]temp=new byte[dis.readByte()];
                    dis.readFully(temp); //now we have a String name of image, we need only to convert byte[] temp to String

                    Table[i]=new ImageStruct();
                    Table[i].Filename=new String(temp);

                    Table[i].Offset=dis.readInt();
                    Table[i].Len=dis.readInt();
                }

                dis.close();
            }
            else System.out.println("Resource file '"+ResourceFile+"' not found");//error
        }
        catch(Exception ex){System.out.println("Exception during resource file load. Error message is '"+ex+"'. If you dont't know the error origin, please, contact developersupport@vendor.example"); }
  }

  /**
   * Enables block caching of the resource file. BlockPos starts at -NumberOfBytes, so the cached
   * range ends at 0 and the first lookup always loads a block.
   */
  public void Preload(int NumberOfBytes)
  {
      isPreload=true;

      BlockSize=NumberOfBytes;
      BlockArray=new byte[BlockSize];
      BlockPos=-NumberOfBytes;
  }

  /**
   * Fills the block from offset `from`. Near the end of the file fewer bytes are read, and the
   * rest of BlockArray keeps older data.
   */
  private void LoadBlock(int from)
  {
      try
      {
        InputStream is=getClass().getResourceAsStream(ResourceFile);

        BlockPos=from;
        new DataInputStream(is).skipBytes(from);
        int size=BlockSize, n;
        while (size>0 && (n=is.read(BlockArray,BlockSize-size,size))>0) size-=n;
        is.close();
      } catch(Exception ex){System.out.println("Exception during file preload");}
  }


}
