/*
 * Holds a runner's lives, score, position and animation phase, timed by a private tick. step and
 * nextStage both advance that same tick against the length from setLength, so setLength goes
 * first, and calling both in one frame costs two ticks.
 */
package runrun;

public final class GameState
{
    public int state;//状态，0初始，1跑动中，2结束
    public int lives = 0;//剩余生命
    public int posX = 0;//列
    public int posY = 0;//层
    public int posZ;
    public int score = 0;//得分
    public int phase = 0;//跳阶段
    public int index = 0;//当前精灵动画帧索引
    public int counter = 0;//精灵动画帧计时
    public boolean active;
    public boolean ready;
    public boolean paused;//暂停
    public int level;
    private int offset;//跑动画位移
    private int length;//跑动画时长
    private int speed;//左右移速度
    private int tick;

    /**
     * Returns false only once tick passes length. For length 60, ticks 47 to 55 set state 1, add 6
     * to score at 47 and cycle phase 0 to 3 on even ticks. Tick 56 sets state 2, score 23 and
     * phase 0, ticks 57 to 59 set phase 1 to 3, and tick 61 returns false.
     */
    public final boolean step()
    {
      tick += 1;//动画时长计时
      if (tick > this.length) {
          return false;
      }

      if ((tick >= 47 )&& (tick < this.length - 4))
      {
          this.state = 1;
          if (tick == 47) {
              this.score += 6;
          }
          if (tick % 2 == 0) {
              if (this.phase < 3) {
                  this.phase += 1;
              }else {
                  this.phase = 0;
              }
          }
      }
      if (tick == this.length - 4)
      {
          this.state = 2;
          this.score = 23;
          this.phase = 0;
      }else if (tick == this.length - 3) {
              this.phase = 1;
          }else if (tick == this.length - 2) {
              this.phase = 2;
          }else if (tick == this.length - 1) {
          this.phase = 3;
      }

      return true;
    }
    /**
     * Returns 1 at tick length-12, 2 at length-8 and 3 otherwise; tick only grows, so 1 and 2 each
     * come at most once.
     */
    public final int nextStage(){
      tick += 1;
      if (tick == this.length - 12) {
          return 1;
      }

      if (tick == this.length - 8) {
          return 2;
      }
      return 3;
    }

    public final int getOffset()
    {
      return this.offset;
    }

    public final int getSpeed()
    {
      return this.speed;
    }

    public final void setOffset(int offset)
    {
      this.offset = offset;
    }

    public final void setLength(int length)
    {
      this.length = length;
    }

    public final void setSpeed(int speed)
    {
      this.speed = speed;
    }

    public GameState(int lives, int level, int x, int y, int speed, int score)
    {
      this.lives = lives;
      this.level = level;
      this.posX = x;
      this.posY = y;
      this.speed = speed;
      this.active = false;
      this.score = score;
      this.state = 0;
      this.paused = false;
    }
}
