/*
 * Loads one explosion sound into the static player, choosing a format the device supports. AMR is
 * preferred when the platform reports any protocol for it; otherwise the first supported MIDI or
 * WAV content type picks the matching resource. restart replays that sound from the start, and
 * playLoop replays a given player a set number of times.
 */
package game;

import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public class Sound
{
    public static Sound instance;
    /**
     * Static, so each new Sound replaces the player for all callers. It stays null if no format
     * matched or loading failed.
     */
    public static Player player;

    public Sound()
    {
        try
        {
            String[] protocols = Manager.getSupportedProtocols("audio/amr");
            if (protocols != null && protocols.length > 0)
            {
                player = loadPlayer("/explo.amr", "audio/amr");

            } else {
                String[] contentTypes = Manager.getSupportedContentTypes(null);
                for (int i = 0; i < contentTypes.length; i++)
                {
                    if (contentTypes[i].equals("audio/midi") || contentTypes[i].equals("audio/x-midi")) {
                        player = loadPlayer("/explo.midi", contentTypes[i]);
                        // Setting i to the length ends the scan at the first match.
                        i = contentTypes.length;
                    } else if (contentTypes[i].equals("audio/mid") || contentTypes[i].equals("audio/x-mid")) {
                        player = loadPlayer("/explo.mid", contentTypes[i]);
                        i = contentTypes.length;
                    } else if (contentTypes[i].equals("audio/x-wav")) {
                        player = loadPlayer("/explo.wav", contentTypes[i]);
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
     * Returns a prefetched player, or null when reading or decoding fails, so callers must allow
     * for null.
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
     * Stops, rewinds and starts again. Any failure is swallowed, and this includes a null player
     * when no format loaded.
     */
    public void restart()
    {
        try
        {
            player.stop();
            player.setMediaTime(0L);
            player.start();
        }
        catch (Exception ex)
        {
        }

    }

    /**
     * Does nothing for a null player. In the Mobile Media API, a loopCount of -1 repeats without
     * end.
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
