/*
 * Plays one MIDI resource at a time through the media API. Each play call closes any current
 * player and records the resource even when playback is disabled. It then creates, realizes, sets
 * the volume on, loops and starts a new player, printing any failure.
 */
package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class MidiPlayer
{
  public Player player;
  public boolean enabled = true;
  public String resource;
  private int volume = 100;

public final void play(String resource, int loops)
  {
    try
    {
      // Stopping happens before the enabled check, so calling play while disabled still silences
      // the current music.
      this.stop();
      this.resource = resource;
      if (!enabled)
        return;
      player = Manager.createPlayer(this.getClass()
          .getResourceAsStream(this.resource),"audio/midi");
      // The player is realized first so that its VolumeControl can be fetched.
      player.realize();
      VolumeControl volumeControl =
        (VolumeControl)player.getControl("VolumeControl");
      volumeControl.setLevel(this.volume);
      player.setLoopCount(loops);
      player.start();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public final void stop()
  {
    if (player != null)
    {
      try
      {
        player.stop();
        player.close();
        player = null;
      }
      catch (Exception exception)
      {}

      System.gc();
    }
  }
}
