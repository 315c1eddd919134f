/*
 * Parses one sprite description from a stream and draws its frames from a single image. load fills
 * regions (x, y, width, height rectangles), frames (four-byte parts: region index, transform bits,
 * x offset, y offset) and groups of two-byte cells. loadImage picks the file from the id that load
 * reads, so load must run first. drawFrame then places each part relative to an anchor point.
 */
package runrun;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class SpriteSheet
{
  Image image;//精灵图像
  int imageId = -1; 	//精灵资源文件id
  byte[] regions;	//区域参数
  byte[][] frames; //帧参数
  byte[][] cells; //单元参数
  byte[] counts; //单元计数

  /**
   * Returns the bytes consumed, adding whatever read reports for each array. Counts are signed
   * bytes, so they must stay within 0 to 127. Example: 2 regions, 1 frame of 3 parts and 1 group
   * of 4 cells give 2+1+8+1+7+12+1+1+8 = 41.
   */
  public final int load(DataInputStream data)
      throws Exception
    {
      this.imageId = data.readByte();
      int i = 2;//已读两个字节

      data.readByte();

      int j = data.readByte();//区域总数
      this.regions = new byte[j * 4];//四个长度参数，读到byte数组
      i++;
      i += data.read(this.regions, 0, j * 4);//读byte数组到大小，赋值总读取长度

      j = data.readByte();//帧总数
      i++;
      this.frames = new byte[j][];//帧总数，四个参数
      for (int k = 0; k < j; k++)
      {
        data.readByte();
        data.skipBytes(5);
        int m = data.readByte();//区域组下区总数
        // Seven bytes: the frame's leading byte, the five skipped ones and its part count.
        i += 7;
        this.frames[k] = new byte[m * 4];//四个参数
        i += data.read(this.frames[k], 0, m * 4);//读byte组到大小，赋值总读取长度
      }

      j = data.readByte();//区域组数
      i++;
      this.counts = new byte[j];
      this.cells = new byte[j][];
      for (int k = 0; k < j; k++)
      {
        int n = data.readByte();//每组区域总数
        i++;
        this.counts[k] = (byte)n;
        this.cells[k] = new byte[n * 2];
        i += data.read(this.cells[k], 0, n * 2);
      }
      return i;//单个精灵读取总长度
    }
  
  final boolean loadImage()
    throws IOException
  {
    //load sprite
	    String str;
	    switch (this.imageId)
	    {
	    case 0: str = "/fun.png";break;
	    case 1: str = "/hero.png";break;
	    case 2: str = "/pane.png";break;
	    case 3: str = "/menu_string.png";break;
	    case 4: str = "/face.png";break;
	    case 5: str = "/ui.png";break;
	    case 14: str = "/menustring.png";break;
	    case 15: str = "/key.png";break;
	    case 16: str = "/help.png";break;
	    default: str = "/map" + (this.imageId - 5) + ".png";break;//地图图片

	    }
    this.image = Image.createImage(str);//加载精灵图片

    return true;
  }

  public final int getCount(int group)
  {
    return this.counts[group];
  }

  public final int getCellY(int group, int cell)//指定组指定区y值
  {
    // A bad group or cell gives -1; sumHeights then indexes frames with -1 and throws.
    if ((group < 0) || (group >= this.counts.length)) {
      return -1;
    }
    if ((cell < 0) || (cell >= this.counts[group])) {
      return -1;
    }
    return this.cells[group][(cell * 2 + 1)];
  }

  public final int getCellX(int group, int cell)//指定组指定区x值
  {
    if ((group < 0) || (group >= this.counts.length)) {
      return -1;
    }
    if ((cell < 0) || (cell >= this.counts[group])) {
      return -1;
    }
    return this.cells[group][(cell * 2)];
  }

  /**
   * Sums the region heights of every part of the frame named by a cell's first byte, so parts on
   * regions of height 10 and 6 give 16. Ids and heights are read signed here, so values above 127
   * differ from drawFrame's masked sizes.
   */
  public final int sumHeights(int groupId, int cellId)
  {
	  int frame = getCellX(groupId, cellId);//帧id
	  int sum = 0;//最后的总和
	  

	  for (int k = 0; k < this.frames[frame].length; k += 4)
	  {
		  int region = this.frames[frame][k] ;//区域id
		  int height = this.regions[(region * 4 + 3)];//区域高度
		  sum += height;
	  }
	  return sum;
  }

  public final void drawFrame(Graphics g, int left, int bottom, boolean mirror, boolean flip, int frameId)
  {
		byte[] frame = this.frames[frameId];//每帧参数
		int imgWidth = this.image.getWidth();
		int imgHeight = this.image.getHeight();//图像高宽
		for (int k = 0; k < frame.length; k += 4)
	    {
	      // Sizes are masked to 0 to 255. A region reaching past the image edge is cut back to it,
	      // and a part left with no area is skipped.
	      int base = (frame[k] & 0xFF) * 4;//区域基址
	      int trans = frame[(k + 1)] & 0xFF;//变换参数，[1byte]
	      int srcX = this.regions[base] & 0xFF;//x,[4byte]
	      int srcY = this.regions[(base + 1)] & 0xFF;//y
	      int width = this.regions[(base + 2)] & 0xFF;//w
	      int height = this.regions[(base + 3)] & 0xFF;//h
	      if (srcX + width > imgWidth)
	        width = imgWidth - srcX;
	      if (srcY + height > imgHeight)
	        height = imgHeight - srcY;
	      if ((width <= 0) || (height <= 0))
	        continue;
	      int x = left;
	      int y = bottom;
	      // Mirroring and flipping reflect the part's offset about the anchor and toggle transform
	      // bits 0 and 1.
	      if (mirror)
	      {
	        x -= frame[(k + 2)];//镜像时反向偏移
	        trans ^= 0x1;
	      }else
	        x += frame[(k + 2)];//frame区x偏移
	      if (flip)
	      {
	        y -= frame[(k + 3)];
	        trans ^= 0x2;
	      }else{
	        y += frame[(k + 3)];
	      }
	      // Bit 2 marks a rotated part whose drawn width and height swap, so the shift uses height
	      // for x and width for y. The shift keeps a reflected part on its own side: with left 50,
	      // offset 10 and width 16, a mirrored part moves to x 40 and then 24, so it covers 24 to
	      // 40, the mirror of 60 to 76.
	      if ((trans & 0x4) != 0) {
	        if ((trans & 0x1) == 0)
	          x -= height;
	        if ((trans & 0x2) != 0)
	          y -= width;
	      }else {
	        if ((trans & 0x1) != 0)
	          x -= width;
	        if ((trans & 0x2) != 0)
	          y -= height;
	      }
	      int mode;
	     // Only transforms 1 to 4 get a rotated or mirrored draw.
	     switch (trans)
	      {
	      case 0:
	        mode = Sprite.TRANS_NONE;
	        break;
	      case 1:
	        mode = Sprite.TRANS_MIRROR;
	        break;
	      case 2:
	        mode = Sprite.TRANS_MIRROR_ROT180;
	        break;
	      case 3:
	        mode = Sprite.TRANS_ROT180;
	        break;
	      case 4:
	        mode = Sprite.TRANS_ROT270;
	        break;
	      case 5:
	        mode = Sprite.TRANS_NONE;
	        break;
	      case 6:
	        mode = Sprite.TRANS_NONE;
	        break;
	      case 7:
	        mode = Sprite.TRANS_NONE;
	        break;
		  default:
	    mode=Sprite.TRANS_NONE;
	      }

	      // setClip replaces the caller's clip, and the last part's rectangle stays set on return.
	      g.setClip(x, y, width, height);
	      // The whole image is shifted so the region lands at x,y, and the clip limits drawing to
	      // that part.
	      if (mode == Sprite.TRANS_NONE)
	        g.drawImage(this.image, x - srcX, y - srcY, Graphics.TOP | Graphics.LEFT);
	      else
	        g.drawRegion(this.image, srcX, srcY, width, height, mode, x, y, 0);
      
	    }     
        
  }
}
