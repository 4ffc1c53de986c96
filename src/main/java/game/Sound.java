package game;

import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * Loads a single explosion sound. It prefers AMR; otherwise it uses the first MIDI or WAV type the
 * device reports.
 */
public class Sound
{
    public static Sound instance;
    public static Player player;

    public Sound()
    {
        try
        {
            String[] protocols = Manager.getSupportedProtocols("audio/amr");
            if (protocols != null)
            {
                player = loadPlayer("/explo.amr", "audio/amr");

            } else {
                // Passing null asks for content types across all protocols.
                String[] contentTypes = Manager.getSupportedContentTypes(null);
                for (int i = 0; i < contentTypes.length; i++)
                {
                    // Uses == on strings, so a match depends on the device returning these exact
                    // interned literals.
                    if (contentTypes[i] == "audio/midi" || contentTypes[i] == "audio/x-midi") {
                        player = loadPlayer("/explo.midi", "audio/" + contentTypes[i]);
                        // Setting i to the array length ends the loop after the first playable
                        // format.
                        i = contentTypes.length;
                    } else if (contentTypes[i] == "audio/mid" || contentTypes[i] == "audio/x-mid") {
                        player = loadPlayer("/explo.mid", "audio/" + contentTypes[i]);
                        i = contentTypes.length;
                    } else if (contentTypes[i] == "audio/x-wav") {
                        player = loadPlayer("/explo.wav", "audio/" + contentTypes[i]);
                        i = contentTypes.length;
                    }
                }
            }
        }

        catch (Exception ex)
        {
            System.err.println("nu poate1" + ex.getMessage());
        }
    }

    /**
     * Returns a prefetched player, or null when the resource cannot be read or decoded.
     */
    private Player loadPlayer(String resourcePath, String contentType)
    {
        Player p = null;
        try
        {
            p = Manager.createPlayer(getClass().getResourceAsStream(resourcePath), contentType);
            p.prefetch();
        }
        catch (IOException e)
        {
        }
        catch (MediaException ex)
        {
        }
        return p;

    }

    private static Sound getInstance()
    {
        if (instance == null)
        {
            instance = new Sound();
        }
        return instance;
    }

    /**
     * Rewinds by stopping and starting. Any failure is swallowed, and this includes a null player
     * when no format loaded.
     */
    public void restart()
    {
        try
        {
            player.stop();
            player.start();
        }
        catch (Exception ex)
        {
        }

    }

    /**
     * Plays from the beginning, repeating loopCount times; passing -1 to setLoopCount loops
     * forever.
     */
    private void playLoop(Player p, int loopCount)
    {
        if (p != null)
        {
            try
            {
                p.stop();
                p.setMediaTime(0L);
                p.setLoopCount(loopCount);
                p.start();
            }
            catch (MediaException ex)
            {
            }
        }
    }
}
