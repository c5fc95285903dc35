// The stand-in game's main: the game folder from the first argument (default run/), then one player
// action a line from standard input; prints what Steve would see.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Path;

public final class Main {
    private Main() {}

    public static void main(String[] args) throws IOException {
        Game game = Game.start(Path.of(args.length > 0 ? args[0] : "run"), true);
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            System.out.println("> " + line);
            game.run(line);
        }
        game.stop();
    }
}
