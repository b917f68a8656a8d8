package t3.utils.gui;

import java.util.Date;

class RecentInput {
  private long createdAt;
  public String text;
  public int start;
  public int end;

  private boolean repeatable;

  final TextHistory owner;

  public RecentInput(TextHistory owner, String text, int start, boolean repeatable, int end) {
    this.owner = owner;
    // Creation time in milliseconds, compared in isRepeatOf.
    this.createdAt = new Date().getTime();

    this.text = text;
    this.start = start;
    this.repeatable = repeatable;
    this.end = end;
  }

  public boolean isRepeatOf(RecentInput otherInput) {
    //  only a repeatable input made less than one second from the other one counts as a repeat

    if (!repeatable) {
      return false;
    }

    // Either order counts: inputs 400 ms apart are a repeat, 1000 ms apart are not.
    if (Math.abs(createdAt - otherInput.createdAt) < 1_000) {
      return true;
    }

    return false;
  }
}
