package unnamed;

import org.junit.Test;

public class ExploreTest {
    @Test
    public void explore() throws Exception {
        GameCanvas g = Play.start();
        System.out.println("state " + g.state + " w " + g.getWidth() + " h " + g.getHeight());
        Play.toTitle();
        System.out.println("state " + g.state + " menu " + g.menuScreen.visible);
        Play.newGame();
        System.out.println("state " + g.state + " level " + GameCanvas.currentLevel + " loaded " + g.levelTimer.loaded + " x " + g.world.player.x + " y " + g.world.player.y);
        Play.tick(3000);
        System.out.println("state " + g.state + " level " + GameCanvas.currentLevel + " loaded " + g.levelTimer.loaded + " x " + g.world.player.x + " y " + g.world.player.y+ " grounded " + g.world.grounded);
        System.out.println("action right " + g.getGameAction(-4) + " up " + g.getGameAction(-1) + " fire " + g.getGameAction(-5));
    }
}
