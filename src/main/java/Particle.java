/**
 * Plain int fields for one particle's position, velocity, vertical acceleration, life and decay.
 */
public class Particle {
    public int x;
    public int y;
    public int vx;
    public int vy;
    public int vyacc;
    public int life;
    public int decay;
}
