/*
 * Runs a fixed pool of enemy slots kept in parallel static arrays indexed by slot, with data read
 * from binary resources for paths, enemy types with wave groups, and weapons. loadEnemyWaves
 * clears every slot and bullet, reads a level's spawn list and loads the sprites it needs;
 * spawnDue then starts each entry whose time the scroll value has reached, as a single enemy or as
 * a group leader plus members. updateEnemies moves each live slot along a path, after its leader
 * or with the scroll; it also marks the slot's tiles in GameState.grid, fires patterns into the
 * shared Bullets pool, and removes the slot or turns it into a wreck. draw renders slots, shadows
 * and target hints. Positions are fixed point with 8 fraction bits, angles run 0..255, and a kinds
 * value of -1 means free, -2 a wreck, otherwise a type index.
 */
package game;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

public class EnemyManager {
  /**
   * Shared bullet pool: updated first in updateEnemies, filled by enemy fire there, and drawn
   * after all enemies.
   */
  static Bullets effects;
  
  /**
   * Used only by the static block to size every per-slot array, so changing it later does not
   * resize them.
   */
  public static int maxEnemies = 20; //constanta maximul de inamici existenti in joc
  
  /**
   * Half sizes in pixels per type, copied into halfWidths/halfHeights at spawn and used for the
   * tile box and the muzzle offset.
   */
  static short[] typeHeights, typeWidths;
  /**
   * Bullet kind per type, passed to effects.spawn.
   */
  static byte[] typeEffect;
  static short[] typeHitPoints;
  static short typeCount;
  /**
   * Index into sprites per type; a few values are replaced with others while loading.
   */
  static byte[] typeSpriteIndex;
  /**
   * Bit value 1: moved by the scroll, drawn without shadow, and kept with its last direction when
   * its path ends. Bit value 2: a group member re-aims at the player.
   */
  public static byte[] typeFlags;
  /**
   * Index into weaponPatterns; a negative value means the type never fires.
   */
  static byte[] typeWeaponIndex;
  
  /**
   * Row [0] is the entry count; entry g holds a frame number at 2g-1 and a weaponSteps row index
   * at 2g.
   */
  static byte[][] weaponPatterns;
  static byte weaponCount;
  /**
   * Highest animFrames value for each weapon before the counter wraps to 0.
   */
  static byte[] weaponCycles;
  
  /**
   * Row [0] is the member count; member k is kind, x offset, y offset at 3k-2, 3k-1, 3k, and
   * member 1 is the leader's kind.
   */
  static byte[][] waveGroups;
  /**
   * First spawn entry not yet started.
   */
  static int spawnCursor = 0;
  /**
   * Loop counters kept as fields and reused by several methods, including removeMembers.
   */
  static int scanIndex, scanY;
  static short[] halfHeights, halfWidths;
  static byte[] segmentIndex;
  static short[] hitPoints;
  /**
   * On a path this counts down the frames left in the current segment; otherwise it is a direction
   * angle used for firing and for the frame in draw.
   */
  static short[] heading;
  /**
   * -1 stands alone, -2 is a group leader, and 0 or more is the slot of the leader being followed.
   */
  static byte[] parentIndex;
  static short[] pathIndex;
  /**
   * Leader's spawn position, restored each time the leader's path ends.
   */
  static int[] returnX, returnY;
  static byte[] kinds;
  static byte[] weaponIndexes;
  static short[] animFrames; // frame for wep animation / counter
  /**
   * Fixed point with 8 fraction bits; offsetX/offsetY are the member's fixed-point distance from
   * its leader.
   */
  static int[] xPositions;
  static int[] offsetX;
  static int[] yPositions;
  static int[] offsetY;
  /**
   * Per path and segment: direction angle, speed factor, and segment length in frames.
   */
  static short[][] pathAngles;
  static byte[][] pathDeltas;
  static short[][] pathMagnitudes;
  
  
  /**
   * One element per spawn entry; spawnDue stops at the first entry in the future, so entries must
   * be in ascending spawnTimes order.
   */
  static short[] spawnHeadings;
  static byte[] spawnPaths;
  public static short[] spawnTimes;
  static byte[] spawnKinds;
  static short[] spawnXs;
  static short[] spawnYs;
  
  int maxTileX, maxTileY;
  int minTileX, minTileY;
  
  /**
   * waveCount is the number of waveGroups rows and pathSetCount the number of paths.
   */
  static int spriteCount, waveCount, pathSetCount = 0;
  public static int entryCount = 0;
  /**
   * Number of segments in each path.
   */
  static byte[] pathCounts;
  /**
   * Loaded per level by loadEnemyWaves only when a spawn entry uses them, so an index with no
   * entry stays null.
   */
  static Sprite[] sprites;
  
  /**
   * Bit 0 marks a looping sprite, which leaves a wreck when killed; bits 1-2 give the sprite kind.
   */
  byte[] spriteFlags;
  byte[] spriteWidths;
  byte[] spriteHeights;
  static Sprite shadowRound = new Sprite();
  static Sprite shadowPlane1 = new Sprite();
  static Sprite shadowPlane2 = new Sprite();
  static Sprite shadowRo = new Sprite();
  /**
   * Row [0] is the count; the remaining bytes are angle offsets added to the firing angle, one
   * bullet each.
   */
  static byte[][] weaponSteps;
  static byte weaponStepCount;
  
  static {
    // Slots start with kind 0, which counts as a live type, so loadEnemyWaves must run before
    // updateEnemies or draw.
    effects =  new Bullets();
    kinds = new byte[maxEnemies];
    heading = new short[maxEnemies];
    offsetX = new int[maxEnemies];
    offsetY = new int[maxEnemies];
    halfWidths =  new short[maxEnemies];
    halfHeights = new short[maxEnemies];
    segmentIndex = new byte[maxEnemies];
    xPositions = new int[maxEnemies];
    yPositions = new int[maxEnemies];
    pathIndex = new short[maxEnemies];
    weaponIndexes = new byte[maxEnemies];
    animFrames = new short[maxEnemies];
    hitPoints = new short[maxEnemies];
    parentIndex = new byte[maxEnemies];
    returnX = new int[maxEnemies];
    returnY = new int[maxEnemies];
  }
  
  public EnemyManager() {
    // Types must be loaded before loadEnemyWaves, which reads waveGroups, typeSpriteIndex and the
    // sprite tables.
    loadPaths("/allpaths.pth");
    loadEnemyTypes("/enemies.all"); 
    
    loadWeapons("/allweapons.wpn");
   
    shadowRound.load("/roundshadow.png",16,16,2,0,0);
    shadowPlane1.load("/plane1shad.png",16,16,1,0,0);
    shadowPlane2.load("/plane2shad.png",16,16,0,0,0);
    shadowRo.load("/roshad.png",16,16,2,0,0);
  }
  
  /**
   * Spawns every entry from spawnCursor whose time is at or below scroll. Example: times {10, 10,
   * 40} and scroll 12 spawn entries 0 and 1 and leave the cursor at 2. An entry that finds no free
   * slot is skipped, not retried.
   */
  public void spawnDue(int scroll) {
    
    if(spawnCursor >= entryCount) { // all spawn entries have been processed
      // With wavesDone 1 and no live enemy, updateEnemies switches GameState.phase to 1.
      GameState.wavesDone = 1;
             
    }
    else {
      for(int i=spawnCursor;i<entryCount;i++) {
        if(spawnTimes[i] <= scroll ) {
    int index = spawnEntry(i);
    // Only group entries return an index, so single enemies skip spawnGroup.
    if(index >= 0) spawnGroup(index);
    // Moving the cursor past the end lets the first branch set wavesDone once every entry is out.
    if(i == entryCount - 1) spawnCursor = entryCount;
         }
         else {
           // The loop stops here; later entries are not checked because times are ascending.
           spawnCursor = i;
           break;
         }
      }
    }
  }

  public void draw(Graphics g,int scroll) {
    for(int j=0;j<maxEnemies;j++) {
      if(kinds[j] >= 0) {

        if(pathIndex[j] >= 0) {
          // Sprite kind 0 picks one of 16 direction frames, and kind 1 picks a banking frame from
          // 5 to 9.
          byte type = (byte) sprites[typeSpriteIndex[kinds[j]]].kind ;
          int frame = 0;
          if(type == 0) { //normal sprite
            // Adding 8 rounds to the nearest of 16 directions. Example: angle 70 becomes 78, and
            // 78 >> 4 gives frame 4.
            int angle = (pathAngles[pathIndex[j]][segmentIndex[j]]+8)%256;
            frame = angle >> 4;
            
          }
          else if (type == 1){ //mesh: frame chosen by the horizontal component of the angle
            int angle = (pathAngles[pathIndex[j]][segmentIndex[j]]+8)%256;
            // Angles between 64 and 192 point left, because 0 is right and 128 is left; left uses
            // frames 7 to 9 and right uses 5 to 7, with 7 for near-vertical headings.
            if(angle > 64 && angle < 192) {
              if(Math.abs(GameState.cosTable[angle]) > 200) frame = 9;
              else if(Math.abs(GameState.cosTable[angle]) > 100) frame = 8;
              else frame = 7;
            }
            else {
              if(Math.abs(GameState.cosTable[angle]) > 200) frame = 5;
              else if(Math.abs(GameState.cosTable[angle]) > 100) frame = 6;
              else frame = 7;
            }
            
          }
          // Only types not moved by the scroll that do not follow a leader get a shadow, drawn 12
          // right and 20 down from the sprite.
          if((typeFlags[kinds[j]] & 1) == 0 && parentIndex[j] < 0) {
              if(type == 0) {
                  shadowPlane2.drawFrame(g,(xPositions[j]>>8)-scroll+12,(yPositions[j]>>8)+20,frame);
              }
              else if(type == 1) {
                shadowPlane1.drawFrame(g,(xPositions[j]>>8)-scroll+12,(yPositions[j]>>8)+20,frame);
              }
              else if(kinds[j] == 34) shadowRo.drawFrame(g,(xPositions[j]>>8)-scroll+12,(yPositions[j]>>8)+20,0);
              else {
                
                  shadowRound.drawFrame(g,(xPositions[j]>>8)-scroll+12,(yPositions[j]>>8)+20,0);
                
              }
          }
          // Drawn after the shadow so it covers it.
          sprites[typeSpriteIndex[kinds[j]]].drawFrame(g,(xPositions[j]>>8)-scroll,yPositions[j]>>8,frame);
        }
        else {
          // A slot with no path uses its heading angle as a 16-direction frame when its sprite
          // kind is 0.
          if(sprites[typeSpriteIndex[kinds[j]]].kind == 0)  sprites[typeSpriteIndex[kinds[j]]].drawFrame(g,(xPositions[j]>>8)-scroll,yPositions[j]>>8,heading[j] >> 4);
          else sprites[typeSpriteIndex[kinds[j]]].drawFrame(g,(xPositions[j]>>8)-scroll,yPositions[j]>>8,0);
        }
                
      }
      else if(kinds[j] == -2) {
        // For a wreck, hitPoints holds the type index set when it was destroyed.
        sprites[typeSpriteIndex[hitPoints[j]]].drawByKind(g,(xPositions[j]>>8)-scroll,yPositions[j]>>8);
      }
      // Blinks: shown on 8 of every 10 frames, and only for the target kind, so wrecks never
      // match.
      if(kinds[j] == GameState.targetKind && ((GameState.frameCounter % 10) < 8) && GameState.targetKind >= 0) { //SHOOT
        // While the target is still above the top edge, a fixed notice is shown instead of the
        // label.
        if((yPositions[j]>>8) < 0) {
          g.setColor(0xffffff);
          g.drawString("TARGET APPROACHING",88,15,Graphics.TOP | Graphics.HCENTER);
        }
        else {
          g.setColor(0xffffff);
          g.drawString("SHOOT",(xPositions[j]>>8)-scroll,(yPositions[j]>>8)-12,Graphics.TOP | Graphics.HCENTER);}
      }
    }
    
    effects.draw(g,scroll);
  }
  
  // angle from (x, y) towards the player, rounded to one of 8 directions
  public static int aimAngle(int x,int y) {
    // Works in pixels, and y grows downward, so a negative dY means the player is above and 64
    // means up.
    int dX = GameState.playerX - x;
    int dY = GameState.playerY - y;
    int rat;
    if(dY < 0) {
      // dY is nonzero here. A ratio below 400 is mostly vertical and above 1600 mostly horizontal.
      // Example: dX 30, dY -20 gives 1500, so 32 (up-right).
      rat = Math.abs(dX*1000/dY); // ratio dX/dY scaled by 1000
      if(dX > 0) {
        if(rat < 400) return 64;
        if(rat > 1600) return 0; //dreapta
        return 32;
      }
      else {
      if(rat < 400) return 64;
      if(rat > 1600) return 128; //stanga
      return 96;
      }
    }
    else if(dY > 0) {
      rat = Math.abs(dX*1000/dY); // ratio dX/dY scaled by 1000
      if(dX > 0) {
        if(rat < 400) return 192;
        if(rat > 1600) return 0; //dreapta
        return 224;
      }
      else {
        if(rat < 400) return 192;
        if(rat > 1600) return 128; //stanga
        return 160;
      }
     }
    else {
      // Same row: straight right, or straight left.
      if(dX >= 0) return 0; //dreapta
      else return 128;// stanga
    }
  }
  
  /**
   * The group value is waveGroups index << 8 plus the leader's slot, as built by spawnEntry.
   * Example: (3 << 8) + 5 means group 3 and leader slot 5. Members start at k = 2 because member 1
   * is the leader itself.
   */
  public void spawnGroup(int group) {
    int groupIndex = group >> 8; 
    int parentIndex = group & 0xFF;
    // waveGroups[n][0] - member count; each member is stored as kind, x offset, y offset
    for(int k=2;k<=waveGroups[groupIndex][0];k++) {
      // Each member takes the first free slot; if none is free, that member is dropped.
      for(int j=0;j<maxEnemies;j++) {
       if(kinds[j] != -1) continue; // slot in use
       
       offsetX[j] = waveGroups[groupIndex][k*3-1]<<8;
       offsetY[j] = waveGroups[groupIndex][k*3]<<8;
       // With no path, members are positioned from the leader in updateEnemies.
       pathIndex[j] = -1;
       kinds[j] = waveGroups[groupIndex][k*3-2];
       hitPoints[j] = typeHitPoints[kinds[j]];
       weaponIndexes[j] = typeWeaponIndex[kinds[j]];
       animFrames[j] = 0;
       // this. is needed because the parameter hides the field.
       this.parentIndex[j] = (byte) parentIndex;
       halfHeights[j] = typeHeights[kinds[j]];
       halfWidths[j] = typeWidths[kinds[j]];
       heading[j] = 0;
        GameState.enemiesSpawned ++;
       break;
      }
    }
    
  }
  
  
  
  
  /**
   * Places entry entryIndex in the first free slot. Returns -1 for a single enemy or when no slot
   * is free, and for a group returns its index << 8 plus the slot.
   */
  public int spawnEntry(int entryIndex) {
    int index = -1; // ret value...
    
    for(int j=0;j<maxEnemies;j++) {
       if(kinds[j] != -1) continue; // slot in use
       // With a path, heading starts as the first segment's frame count; without one, it is the
       // direction read from the file.
       if(spawnPaths[entryIndex] < 0) heading[j] = spawnHeadings[entryIndex];
       else heading[j] = (short) pathDeltas[spawnPaths[entryIndex]][0];
       segmentIndex[j] = 0;
       xPositions[j] = spawnXs[entryIndex]<<8;
       // Example: spawnY 250 and spawnTime 100 give 208 - 150 = 58 pixels, stored as 58 << 8.
       yPositions[j] = (208-(spawnYs[entryIndex]-spawnTimes[entryIndex]))<<8;
       pathIndex[j] = (short) spawnPaths[entryIndex];
       if(spawnKinds[entryIndex] < 0) {
         // Negative kinds name a group: -1 is group 0 and -2 is group 1.
         int pos = spawnKinds[entryIndex]*-1-1;
         kinds[j] = waveGroups[pos][1];
         index = (pos<<8);
         index += j;
         // -2 marks a group leader: path end rewinds it to returnX/returnY instead of removing it,
         // and its removal also clears its members via removeMembers.
         parentIndex[j] = -2;
         returnX[j] = spawnXs[entryIndex]<<8;
         returnY[j] = (208-(spawnYs[entryIndex]-spawnTimes[entryIndex]))<<8;
       }
       else {
         kinds[j] = spawnKinds[entryIndex];
         parentIndex[j] = -1;
       }
       hitPoints[j] = typeHitPoints[kinds[j]];
       weaponIndexes[j] = typeWeaponIndex[kinds[j]];
       animFrames[j] = 0;
       halfHeights[j] = typeHeights[kinds[j]];
       halfWidths[j] = typeWidths[kinds[j]];
        GameState.enemiesSpawned ++;
       break;
    }
    
    return index;
  }
  
  /**
   * Frees every slot following slot parent; the leader keeps its own kind, since its parentIndex
   * is -2.
   */
  public void removeMembers(int parent) {
    for(scanIndex = 0;scanIndex <maxEnemies;scanIndex++)
    if(parentIndex[scanIndex] == parent) {
      kinds[scanIndex] = -1;
    }
  }
  
 /**
  * Reads sprite sizes and flags, then 7 bytes per type, then wave groups. Any exception is
  * swallowed, so a bad file leaves the tables partly filled.
  */
 public void loadEnemyTypes(String path) {
  InputStream is = null;
  DataInputStream dataInputStream = null;
  try {
    is = getClass().getResourceAsStream(path);
    if(is == null) throw new Exception("fisierul de tipuri nu exista");
    dataInputStream = new DataInputStream(is);
    spriteCount = dataInputStream.readByte();
    sprites = new Sprite[spriteCount];
    spriteWidths = new byte[spriteCount];
    spriteHeights = new byte[spriteCount];
    spriteFlags = new byte[spriteCount];
    for(int j=0;j<spriteCount;j++) {
      spriteWidths[j] = dataInputStream.readByte();
      spriteHeights[j] = dataInputStream.readByte();
      spriteFlags[j] = dataInputStream.readByte();
    }
    typeCount = (short) dataInputStream.readUnsignedByte();
    typeSpriteIndex = new byte[typeCount];
    typeWeaponIndex = new byte[typeCount];
    typeEffect = new byte[typeCount];
    typeWidths = new short[typeCount];
    typeHeights = new short[typeCount];
    typeHitPoints = new short[typeCount];
    typeFlags = new byte[typeCount];
    for(short j=0;j<typeCount;j++) {
      typeSpriteIndex[j] = dataInputStream.readByte();
      if(typeSpriteIndex[j] == 7) typeSpriteIndex[j] = 5;
      if(typeSpriteIndex[j] == 9) typeSpriteIndex[j] = 21;
      if(typeSpriteIndex[j] == 10) typeSpriteIndex[j] = 11;
      if(typeSpriteIndex[j] == 18) typeSpriteIndex[j] = 20;
      typeWeaponIndex[j] = dataInputStream.readByte();
      typeEffect[j] = dataInputStream.readByte();
      typeWidths[j] = (short) dataInputStream.readUnsignedByte();
      typeHeights[j] = (short) dataInputStream.readUnsignedByte();
      typeHitPoints[j] = (short) dataInputStream.readUnsignedByte();
      typeFlags[j] = dataInputStream.readByte();
    }
    waveCount = dataInputStream.readByte();
    // 50 bytes per group hold at most 16 members, since member 16 ends at index 48; a larger group
    // throws, and the exception is swallowed.
    waveGroups = new byte[waveCount][50];
    for(int j=0;j<waveCount;j++) {
      waveGroups[j][0] = dataInputStream.readByte();
      for(int k=1;k<=waveGroups[j][0];k++) {
        waveGroups[j][k*3-2] = dataInputStream.readByte();
        if(waveGroups[j][k*3-2] == 7) waveGroups[j][k*3-2] = 5;
        if(waveGroups[j][k*3-2] == 9) waveGroups[j][k*3-2] = 21;
        waveGroups[j][k*3-1] = dataInputStream.readByte();
        waveGroups[j][k*3] = dataInputStream.readByte();
      }
    }
    // Reached only when every read succeeds; on an exception the stream stays open.
    if(dataInputStream != null) dataInputStream.close();
    
  } catch(Exception e) {}
}

  /**
   * Clears all enemy and bullet slots, resets the cursor, then reads 10 bytes per entry: kind,
   * heading, path, time, x and y. All sprites are dropped and only those used by this level's
   * entries and their group members are loaded again.
   */
  public void loadEnemyWaves(String levelFile) {
    
    for (scanIndex = 0; scanIndex < maxEnemies; scanIndex++) {
      this.kinds[scanIndex] = -1;
      parentIndex[scanIndex] = -1;
    }
    for(scanIndex = 0; scanIndex < EnemyManager.effects.capacity;scanIndex++) effects.kind[scanIndex] = -1;//sterg toti gloantele

    InputStream is = null;
    spawnCursor = 0;
    DataInputStream dataInputStream = null;
    try {
      is = getClass().getResourceAsStream(levelFile);
      if (is == null) throw new Exception("File Does Not Exist enemy-u");
      dataInputStream = new DataInputStream(is);
      entryCount = dataInputStream.readShort();
      spawnKinds = new byte[entryCount];
      spawnHeadings = new short[entryCount];
      spawnPaths = new byte[entryCount];
      spawnTimes = new short[entryCount];
      spawnXs = new short[entryCount];
      spawnYs = new short[entryCount];
      // Releasing every sprite before System.gc lets the old images be reclaimed before new ones
      // load.
      for(int j=0;j<spriteCount;j++) sprites[j] = null;
      System.gc();
      for (int j = 0; j < entryCount; j++) {
        spawnKinds[j] = dataInputStream.readByte();
        byte type = spawnKinds[j];
        if(spawnKinds[j] < 0) {
          int nr = spawnKinds[j] * -1 - 1;
          type = waveGroups[nr][1];
          // load the sprites of the other group members
          for(int k=2;k<=waveGroups[nr][0];k++) {
            byte member = waveGroups[nr][k*3-2];
            byte spriteId = typeSpriteIndex[member];
            if(sprites[spriteId] == null) {
              
              // Example: flags 5 give kind (5 & 6) >> 1 = 2 and looping 1.
              byte kind = (byte) ((spriteFlags[spriteId] & 6) >> 1);
              byte looping = (byte) (spriteFlags[spriteId] & 1);
              sprites[spriteId] = new Sprite();
              sprites[spriteId].load("/sprite" + spriteId + ".png",spriteWidths[spriteId],spriteHeights[spriteId],kind,4,looping);
              sprites[spriteId].looping = (byte) (spriteFlags[spriteId] & 1);
            }
          }
          
          
        }
        byte spriteId = typeSpriteIndex[type];
        if(sprites[spriteId] == null) {
          System.err.println("aloca /sprite" + spriteId + ".png");
          byte kind = (byte) ((spriteFlags[spriteId] & 6) >> 1);
          byte looping = (byte) (spriteFlags[spriteId] & 1);
          sprites[spriteId] = new Sprite();
          sprites[spriteId].load("/sprite" + spriteId + ".png",spriteWidths[spriteId],spriteHeights[spriteId],kind,4,looping);
          sprites[spriteId].looping = (byte) (spriteFlags[spriteId] & 1);
        }
        spawnHeadings[j] = (short) dataInputStream.readUnsignedByte();
        spawnPaths[j] = dataInputStream.readByte();
        spawnTimes[j] = dataInputStream.readShort();
        spawnXs[j] = dataInputStream.readShort();
        spawnYs[j] = dataInputStream.readShort();
        
      }
      
      if(dataInputStream != null) dataInputStream.close();
      
    } catch (Exception e) {}
  }

 /**
  * Reads the path count, skips one short per path, then for each path a segment count and 4 bytes
  * per segment. Every path has room for 255 segments.
  */
 public void loadPaths(String file) {
  InputStream is = null;
  DataInputStream dataInputStream = null;
  try {
    is = getClass().getResourceAsStream(file);
    if (is == null) throw new Exception("File Does Not Exist pathu");
    dataInputStream = new DataInputStream(is);
    pathSetCount = dataInputStream.readByte();
    pathCounts = new byte[pathSetCount];
    for (int j = 0; j < pathSetCount; j++) { //skip offsets
     dataInputStream.readShort();
    }
    int maxPathSize = 255; // upperbound
    pathAngles = new short[pathSetCount][maxPathSize];
    pathMagnitudes = new short[pathSetCount][maxPathSize];
    pathDeltas = new byte[pathSetCount][maxPathSize];
    for (int j = 0; j < pathSetCount; j++) {
      pathCounts[j] = dataInputStream.readByte();
      for (int k = 0; k < pathCounts[j]; k++) {
        pathAngles[j][k] = (short) dataInputStream.readUnsignedByte();//unsigned angle
        byte low = dataInputStream.readByte();
        byte high = dataInputStream.readByte();
        // low is signed, so -1 adds -1, not 255. Example: high 0 and low 10 give 268; high 1 and
        // low -2 give 512.
        pathMagnitudes[j][k] = (short) ((high << 8) + low + 256 + 2);
        // Frames spent in this segment, loaded into heading when the segment starts.
        pathDeltas[j][k] = dataInputStream.readByte();
      }
    }
    if(dataInputStream != null) dataInputStream.close();
  } catch (Exception e) {
    System.err.println("Cenemy::loadPathSet\n" + e.toString());
  }
}
  
 /**
  * Reads the weapon count and per-weapon capacity, then each weapon's cycle and entries, then the
  * angle-offset step sets.
  */
 public void loadWeapons(String file) {
  InputStream is = null;
  DataInputStream dataInputStream = null;
  try {
    is = getClass().getResourceAsStream(file);
    if (is == null) throw new Exception("Weapons File Does Not Exist");
    dataInputStream = new DataInputStream(is);
    weaponCount = dataInputStream.readByte();
    byte height = dataInputStream.readByte();
    weaponPatterns = new byte[weaponCount][height * 2 + 1];
    weaponCycles = new byte[weaponCount];
    for (int j = 0; j < weaponCount; j++) {
      weaponPatterns[j][0] = dataInputStream.readByte();
      weaponCycles[j] = dataInputStream.readByte();
      for (int k = 0; k < weaponPatterns[j][0]; k++) {
        // The file gives each entry's step-set index first and its frame second.
        weaponPatterns[j][1 + k * 2 + 1] = dataInputStream.readByte();
        weaponPatterns[j][1 + k * 2] = dataInputStream.readByte();
      }
    }
    weaponStepCount = dataInputStream.readByte();
    byte count = dataInputStream.readByte();
    weaponSteps = new byte[weaponStepCount][count + 1];
    for(int j=0;j<weaponStepCount;j++) {
      byte nrEntries = dataInputStream.readByte();
      weaponSteps[j][0] = nrEntries;
      for(int k=1;k<=nrEntries;k++) {
        weaponSteps[j][k] = dataInputStream.readByte();
      }
    }
    
    if(dataInputStream != null) dataInputStream.close();
  } catch (Exception e) {
    System.err.println("CEnemy::loadWeapons\n" + e.toString());
  }
}
  
  
  /**
   * Bullets move first; each live slot then smokes, moves, claims grid tiles, fires, advances its
   * path, and may be removed or wrecked, while wrecks only drift. The phase switch happens at the
   * end.
   */
  public void updateEnemies(int scroll,Explosions expl) {
    effects.update(scroll,expl,this);
    int anyLive = 0;
    for(int j=0;j<maxEnemies;j++) {
      if(kinds[j] >= 0) {
        anyLive = 1;
        // A slot at 1 hit point puffs smoke every 6 frames, except kinds 23 and 24.
        if(hitPoints[j] == 1 && GameState.frameCounter%6 == 0&& kinds[j] != 23 && kinds[j] != 24) {
          expl.spawn((xPositions[j]>>8),(yPositions[j]>>8)-5,2,true); //smoke when dying
          }
        // 3 << 6 is 192, pointing straight down.
        int fireAngle = 3<<6; // default firing angle
        if(parentIndex[j] >= 0) {
          // follows the group leader
          xPositions[j] = xPositions[parentIndex[j]]+offsetX[j];
          yPositions[j] = yPositions[parentIndex[j]]+offsetY[j];
          if((typeFlags[kinds[j]] & 2) > 0) {
              // Re-aims once every 10 frames, staggered by slot number so members do not all aim
              // on the same frame.
              heading[j] = (short) ((GameState.frameCounter+j)%10 == 0?aimAngle(xPositions[j]>>8,yPositions[j]>>8):heading[j]);
              fireAngle = heading[j]; // aimed at the player
          }
          else {
            heading[j] = 0;
            fireAngle = 3<<6;
          }
        }
        else if(pathIndex[j] >= 0) {
          
          // y is subtracted because angles count upward while screen y grows downward.
          xPositions[j] += (pathMagnitudes[pathIndex[j]][segmentIndex[j]]*GameState.cosTable[pathAngles[pathIndex[j]][segmentIndex[j]]]>>8);
          yPositions[j] -= (pathMagnitudes[pathIndex[j]][segmentIndex[j]]*GameState.sineTable[pathAngles[pathIndex[j]][segmentIndex[j]]]>>8);
          heading[j]--;
          if((typeFlags[kinds[j]] & 1) == 1) {
            yPositions[j] += (scroll << 8);
          }
          // Kind 1 sprites always fire down; other sprites fire along the current segment.
          if(sprites[typeSpriteIndex[kinds[j]]].kind == 1) fireAngle = 3<<6;
          else fireAngle = pathAngles[pathIndex[j]][segmentIndex[j]];
        }
        else {
          
          // Without a path the slot drifts only with the scroll and fires along its heading.
          fireAngle = heading[j];
          yPositions[j] += (scroll << 8); 
        }
        // Tiles are 8 pixels wide and the box is clamped to a 32 x 26 grid. Example: x 100 with
        // half width 10 covers tiles 11 to 13.
        minTileX = ((xPositions[j]>>8)-halfWidths[j])>>3; 
        if(minTileX < 0 ) minTileX = 0;
        maxTileX = ((xPositions[j]>>8)+halfWidths[j])>>3;
        if(maxTileX > 31 ) maxTileX = 31;
        minTileY = ((yPositions[j]>>8)-halfHeights[j])>>3;
        if(minTileY < 0 ) minTileY = 0;
        maxTileY = ((yPositions[j]>>8)+halfHeights[j])>>3;
        if(maxTileY > 25 ) maxTileY = 25;
        //postiotiam enemy in gridu pe unde avem hitbox
        for(scanIndex=minTileX;scanIndex<=maxTileX;scanIndex++) {
          for(scanY=minTileY;scanY<=maxTileY;scanY++) {
            // When boxes overlap, the later slot overwrites the earlier one; this code does not
            // clear the grid.
            GameState.grid[scanIndex][scanY] = (short) j;
          }
        }
        //si SHOOTu
        if(weaponIndexes[j] >= 0) {
          for(int g=1;g<=weaponPatterns[weaponIndexes[j]][0];g++) {
            // Fires the first pattern entry whose frame equals the current weapon frame counter;
            // each step angle is added to fireAngle and wrapped into 0..255.
            if(weaponPatterns[weaponIndexes[j]][g*2-1] == animFrames[j]) {
              byte stepSet = weaponPatterns[weaponIndexes[j]][g*2];
              for(int k=1;k<=weaponSteps[stepSet][0];k++) {
                // Example: fireAngle 192 plus an offset of 80 gives 272, which wraps to 16.
                int angle = (fireAngle+weaponSteps[stepSet][k]);
                if(angle < 0) angle += 256;
                if(angle > 255) angle -= 256;
                effects.spawn(xPositions[j] + GameState.cosTable[angle]*halfWidths[j],
                yPositions[j] - GameState.sineTable[angle] * halfHeights[j],
                 angle,
                typeEffect[kinds[j]]);
              }
              break;
            }
          }
          // The counter runs from 0 to weaponCycles inclusive, then restarts.
          animFrames[j]++;
          if(animFrames[j] > weaponCycles[weaponIndexes[j]]) animFrames[j] = 0;
        }
        // advance along the path
        if(pathIndex[j] >= 0) {
          // When the segment's frames run out, the next segment's length is loaded, if there is
          // one.
          if(heading[j] <= 0 ) {
            segmentIndex[j]++;
            if(segmentIndex[j] < pathCounts[pathIndex[j]]) {
              heading[j] = pathDeltas[pathIndex[j]][segmentIndex[j]];
            }
          }
          if(segmentIndex[j] >= pathCounts[pathIndex[j]]) {
            if((typeFlags[kinds[j]] & 1) == 1) {
              // Scroll-moved types drop the path and keep the last segment's rounded angle as a
              // fixed heading, then drift with the scroll.
              heading[j] = (short) ((pathAngles[pathIndex[j]][segmentIndex[j]-1]+8)%256);
              pathIndex[j] = -1; // path finished, keeps the last direction
              
            }
            else if(parentIndex[j] == -2) {
              
              // A leader goes back to its spawn point and runs its path again, so it never leaves
              // by reaching the path end.
              xPositions[j] = returnX[j];
              yPositions[j] = returnY[j];
              segmentIndex[j] = 0; //reinit poziz
              heading[j] = pathDeltas[pathIndex[j]][0];
              
            }
            else {
              kinds[j] = -1; // path finished, remove
            }
          }
        }
        // off screen
        if(kinds[j] >= 0 && (yPositions[j]>>8 > 258) && ((typeFlags[kinds[j]] & 1) == 1 || pathIndex[j] < 0)) {
          // Only scroll-moved or pathless slots are removed below 258 pixels; other path followers
          // leave when their path ends.
          kinds[j] = -1; //sterge enemy
          // a group leader takes its members with it
          if(parentIndex[j] == -2) {
            removeMembers(j);
          }
        }
        // hitPoints goes to 0 or below when hit; the kind is then stored there so the wreck
        // keeps its sprite.
        if(kinds[j] >= 0 && hitPoints[j] <= 0) {
          // Counts destroyed targets, whether or not they leave a wreck.
          if(kinds[j] == GameState.targetKind) GameState.targetsDestroyed++;
          if(sprites[typeSpriteIndex[kinds[j]]].looping == 1) {
            hitPoints[j] = kinds[j];
            kinds[j] = -2; // wreck stays on screen
          }
          else {
            kinds[j] = -1;
            // a group leader takes its members with it
            if(parentIndex[j] == -2) {
              removeMembers(j);
            }
          }
          // Runs after the slot is freed, using its last position, and counts the kill.
          expl.spawn(xPositions[j] >>8,yPositions[j] >>8,1,true);
          GameState.enemiesDestroyed++;
        }

      }
      else if(kinds[j] == -2) {
        // Wreck drift uses the flags of the stored type index.
        if((typeFlags[hitPoints[j]] & 1) == 1) {
          yPositions[j] += (scroll << 8);
        }
        // Wrecks of group members are freed through removeMembers when their leader goes, not here.
        if((yPositions[j] >> 8 > 258 ) && (parentIndex[j] < 0)) {
          kinds[j] = -1;
          // a group leader takes its members with it
          if(parentIndex[j] == -2) removeMembers(j);
        }
        if(parentIndex[j] >= 0) { // follows the group leader
          xPositions[j] = xPositions[parentIndex[j]] + offsetX[j];
          yPositions[j] = yPositions[parentIndex[j]] + offsetY[j];
        }
      }
    }
    
    // Wrecks do not count as live, so the phase switches once every entry has spawned and only
    // wrecks or free slots remain.
    if(GameState.wavesDone == 1 && anyLive == 0) {
      GameState.phase = 1;
    }
  }
}
