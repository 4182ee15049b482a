/**
 * Holds one bonus's position and counters, bound to a game and created inactive.
 */
public final class Bonus {

    Fama game;
    boolean active;
    int x;
    int y;
    int index;
    int step;
    int phase;

    public Bonus(Fama gw) {
        game = gw;
        active = false;
    }
}
