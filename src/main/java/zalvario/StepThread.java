/*
 * Runs one numbered script step of a room on its own thread, handing control back and forth with
 * the room screen through two monitors. The thread first sets RoomScreen.frameReady, notifies
 * RoomScreen.instance.frameLock and parks on its own lock. Once notified, runStep plays the step's
 * case. Each case drives scenes, minigames, object visibility and focus through RoomScreen, and
 * records progress by enabling and disabling groups and writing flags in GroupTable.values. Steps
 * chain by calling runStep recursively, most often steps 1 and 2 to launch a minigame before
 * RoomScreen.minigameResult is read. Each completed runStep call ends with
 * RoomScreen.lockActions(), and run signals frameLock again on exit, even after an exception.
 */
package zalvario;

import unnamed.GameCanvas;
import unnamed.GameControl;
import unnamed.GroupTable;
import unnamed.Menu;
import unnamed.RoomScreen;

/**
 * One instance runs one step: run() dispatches only the index given to the constructor, and any
 * other step runs only as a nested runStep call inside it.
 */
public final class StepThread extends Thread {
	
	/**
	 * Public monitor the thread waits on in awaitSignal; the step does not start until another
	 * thread calls notify on it.
	 */
	public Object lock;
	private int step;
	/**
	 * Scratch space for step 10's random draws; slot 0 is reused for both objects, so each draw
	 * overwrites the previous one.
	 */
	private int[] results;
	
	/**
	 * A fresh lock per instance means notifying one StepThread never wakes another that is parked
	 * on its own lock.
	 */
	public StepThread(final int step, final Grid grid) {
		this.step = step;
		this.lock = new Object();
		this.results = new int[5];
	}

	public final int getStep() {
		return this.step;
	}

	/**
	 * awaitSignal must come first so the step only runs after the thread is released from lock.
	 * The finally block sets frameReady and notifies frameLock whether runStep returns or throws,
	 * so a thread waiting on frameLock is released in both cases.
	 */
	public final void run() {
		try {
			this.awaitSignal();
			this.runStep(this.step);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			synchronized (RoomScreen.instance.frameLock) {
				RoomScreen.frameReady = true;
				RoomScreen.instance.frameLock.notify();
			}
		}
	}

	/**
	 * frameReady is set before the notify so the thread woken on frameLock sees the flag. The
	 * notify is issued while this thread already holds lock, so a thread that notifies lock inside
	 * synchronized(lock) cannot get in until wait() releases it, and the wake-up is not lost. An
	 * interrupt ends the wait early, and run then goes on to play the step anyway.
	 */
	public final synchronized void awaitSignal() {
		RoomScreen.frameReady = true;
		synchronized (this.lock) {
			try {
				synchronized (RoomScreen.instance.frameLock) {
					RoomScreen.instance.frameLock.notify();
				}
				this.lock.wait();
			} catch (InterruptedException e2) {
				e2.printStackTrace();
			}
		}
	}

	// The bounds are ignored; the result is always in 0..3.
	private static int randomChoice(int low, int high) {
		// Math.abs returns Integer.MIN_VALUE unchanged for that input, but MIN_VALUE % 4 is 0, so
		// the result still lands in 0..3; e.g. nextInt() = -7 gives abs 7 and 7 % 4 = 3.
		return Math.abs(GameCanvas.instance.random.nextInt()) % 4;
	}

	/**
	 * Cases chain by calling runStep recursively (7 into 8, 23 into 28, 26 into 24 into 25, 30
	 * into 32), and each nested call finishes, lockActions included, before the caller continues.
	 * An unknown index matches only the default case and still reaches lockActions.
	 */
	private void runStep(int index) {
		switch (index) {
			
			case 0:
				// Object 1 is only moved while GameControl.minigameWon is false. Step 57 sets that
				// flag.
				RoomScreen.queueMove(0, 2, 2, true);
				if(!GameControl.minigameWon){
					RoomScreen.queueMove(1, 4, 2, true);
				}
				RoomScreen.queueMove(2, 21, 18, true);
				RoomScreen.flushMoves(this);
				break;

			case 1:
				// Steps 1 and 2 are the shared minigame launchers: callers run them through
				// runStep and then test RoomScreen.minigameResult, against 500 and 1000 after step
				// 1 (steps 51 and 58) and 200, 400, 500 and 600 after step 2 (steps 30, 32, 39 and
				// 57).
				RoomScreen.showMinigame(this, 0, 0);
				break;

			case 2:
				RoomScreen.showMinigame(this, 1, 0);
				break;

			case 3:
				// Plays scene 109 and then launches minigame step 1; steps 3 and 4 differ only in
				// the scene and the launcher.
				RoomScreen.runSceneDefault(2, this, 109, 2, false);
				this.runStep(1);
				break;

			case 4:
				RoomScreen.runSceneDefault(2, this, 110, 1, false);
				this.runStep(2);
				break;

			case 5:
				GroupTable.setGroupRangeEnabled(2, 2, true);
				break;

			case 6:
				RoomScreen.focusObjectSafely(24);
				break;

			case 7:
				RoomScreen.runSceneDefault(2, this, 111, 13, false);
				RoomScreen.runSceneDefault(2, this, 112, 13, false);
				RoomScreen.runSceneDefault(3, this, 113, -1, false);
				// When showMinigame's second argument is 2, its last argument is the number
				// getDialogResult() is tested against right after; here 6, so a result of 5 takes
				// the else branch and only plays scene 118.
				RoomScreen.showMinigame(this, 2, 6);
				if (RoomScreen.getDialogResult() >= 6) {
					RoomScreen.runSceneDefault(2, this, 114, 13, false);
					RoomScreen.runSceneDefault(2, this, 115, 13, false);
					RoomScreen.runSceneDefault(2, this, 116, 13, false);
					RoomScreen.runSceneDefault(3, this, 117, -1, false);
					// On success group 0 is disabled and step 8 runs at once, setting up the round
					// that steps 10, 16 and 17 play.
					GroupTable.setGroupRangeEnabled(0, 0, false);
					this.runStep(8);
				} else {
					RoomScreen.runSceneDefault(2, this, 118, 13, false);
				}
				break;

			case 8:
				RoomScreen.clearFocus();
				RoomScreen.runSceneDefault(2, this, 119, 3, false);
				RoomScreen.runSceneDefault(2, this, 120, 3, false);
				// values[0] and values[1] start at 1, meaning not yet drawn, and step 10 only
				// draws for a slot that holds 1. values[2] = 1 means no choice made yet (steps 12
				// to 14 set 2..4), and values[3] counts the matches made in steps 16 and 17.
				GroupTable.values[0] = 1;
				GroupTable.values[1] = 1;
				GroupTable.values[2] = 1;
				GroupTable.values[3] = 0;
				GroupTable.setGroupRangeEnabled(1, 1, true);
				// The countdown and effect started here are torn down again in step 11, which
				// cancels the countdown and stops effects 10 and 9 among others.
				RoomScreen.startCountdown(9, 100000);
				RoomScreen.startEffect(10);
				break;

			case 9:
				RoomScreen.runSceneDefault(4, this, 121, -1, false);
				RoomScreen.startEffect(11);
				break;

			case 10:
				if (GroupTable.values[0] == 1) {
					// Draw mapping: 0 gives 2, 1 gives 3, and both 2 and 3 give 4, so code 4 comes
					// up on half the draws and codes 2 and 3 on a quarter each.
					this.results[0] = randomChoice(0, 3);
					if (this.results[0] == 0) {
						GroupTable.values[0] = 2;
					} else if (this.results[0] == 1) {
						GroupTable.values[0] = 3;
					} else {
						GroupTable.values[0] = 4;
					}
					// Object 23 goes with values[0] and object 22 with values[1]: step 16 stops 23
					// on a match of slot 0, step 17 stops 22 on a match of slot 1, and step 11
					// stops both.
					RoomScreen.animateObject(this, 23, 10, 11, 0, 250, true, true, false);
					RoomScreen.startEffect(-1);
					RoomScreen.waitMillis(this, 5000, false);
				}
				// A slot that is not 1, either already drawn or 5 during a match pause, keeps its
				// value, so a pass only draws for free slots.
				if (GroupTable.values[1] == 1) {
					this.results[0] = randomChoice(0, 3);
					if (this.results[0] == 0) {
						GroupTable.values[1] = 2;
					} else if (this.results[0] == 1) {
						GroupTable.values[1] = 3;
					} else {
						GroupTable.values[1] = 4;
					}
					RoomScreen.animateObject(this, 22, 10, 11, 0, 250, true, true, false);
					RoomScreen.startEffect(-1);
					RoomScreen.waitMillis(this, 5000, false);
				}
				// With both slots drawn this pass waits 5000 + 5000 + 10000 = 20000 ms before
				// restarting effect 10; with neither slot at 1 only the 10000 ms wait remains.
				RoomScreen.waitMillis(this, 10000, false);
				RoomScreen.startEffect(10);
				break;

			case 11:
				// Tears down everything steps 8 and 10 started: group 1, the countdown, the
				// effects and both animated objects.
				GroupTable.setGroupRangeEnabled(1, 1, false);
				RoomScreen.cancelCountdown();
				RoomScreen.stopEffects(10);
				RoomScreen.stopEffects(-1);
				RoomScreen.stopEffects(-1);
				RoomScreen.stopEffects(16);
				RoomScreen.stopEffects(17);
				RoomScreen.stopEffects(9);
				RoomScreen.stopObject(23);
				RoomScreen.stopObject(22);
				RoomScreen.runSceneDefault(1, this, 122, 0, false);
				// values[4] guards the longer sequence so it plays only on the first pass; it is
				// set to 1 before step 31 opens groups 5, 8, 13 and 17.
				if (GroupTable.values[4] == 0) {
					RoomScreen.runSceneDefault(4, this, 123, -1, false);
					RoomScreen.runSceneDefault(4, this, 124, -1, false);
					RoomScreen.runSceneDefault(4, this, 125, -1, false);
					RoomScreen.runSceneDefault(4, this, 126, -1, false);
					GroupTable.setGroupRangeEnabled(20, 20, true);
					RoomScreen.runSceneDefault(3, this, 127, -1, false);
					GroupTable.values[4] = 1;
					this.runStep(31);
				}
				break;

			case 12:
				RoomScreen.runSceneDefault(4, this, 128, -1, false);
				// Steps 12 to 14 store the choice in values[2] as 2, 3 or 4, the same codes step
				// 10 draws and steps 16 and 17 compare against.
				GroupTable.values[2] = 2;
				break;

			case 13:
				RoomScreen.runSceneDefault(4, this, 129, -1, false);
				GroupTable.values[2] = 3;
				break;

			case 14:
				RoomScreen.runSceneDefault(4, this, 130, -1, false);
				GroupTable.values[2] = 4;
				break;

			case 15:
				RoomScreen.runSceneDefault(2, this, 131, 3, false);
				break;

			case 16:
				// values[0] == 5 means a match on this slot is still in its 4000 ms pause, so a
				// visit during that time only plays scene 132.
				if (GroupTable.values[0] == 5) {
					RoomScreen.runSceneDefault(2, this, 132, 9, false);
					break;
				}
				// A match needs a choice (values[2] not 1) equal to the drawn code. E.g. values[0]
				// = 3 with values[2] = 3 matches, while values[0] = 3 with values[2] = 1 falls
				// through to scene 134.
				if (GroupTable.values[2] != 1 && GroupTable.values[2] == GroupTable.values[0]) {
					if (GroupTable.values[2] != 1 && GroupTable.values[2] == GroupTable.values[0]) {
						RoomScreen.stopEffects(-1);
						RoomScreen.runSceneDefault(2, this, 137, 9, false);
						RoomScreen.stopObject(23);
						// The slot holds 5 during the wait and is then reset to 1, so the next
						// step 10 draws a new code for it. values[2] goes back to 1, so the same
						// choice cannot also match the other slot.
						GroupTable.values[0] = 5;
						GroupTable.values[2] = 1;
						GroupTable.values[3] = GroupTable.values[3] + 1;
						RoomScreen.waitMillis(this, 4000, false);
						GroupTable.values[0] = 1;
					}
					break;
				} else if (GroupTable.values[0] == 2) {
					RoomScreen.runSceneDefault(2, this, 133, 9, false);
					break;
				} else if (GroupTable.values[0] == 3) {
					RoomScreen.runSceneDefault(2, this, 134, 9, false);
					break;
				} else if (GroupTable.values[0] == 4) {
					RoomScreen.runSceneDefault(2, this, 135, 9, false);
					break;
				} else {
					RoomScreen.runSceneDefault(2, this, 136, 9, false);
					break;
				}

			case 17:
				// Mirrors step 16 for the second slot, values[1] and object 22, with 8 in place of
				// 9 as the last scene argument.
				if (GroupTable.values[1] == 5) {
					RoomScreen.runSceneDefault(2, this, 132, 8, false);
					break;
				}
				if (GroupTable.values[2] != 1 && GroupTable.values[2] == GroupTable.values[1]) {
					if (GroupTable.values[2] != 1 && GroupTable.values[2] == GroupTable.values[1]) {
						RoomScreen.stopEffects(-1);
						RoomScreen.runSceneDefault(2, this, 137, 8, false);
						RoomScreen.stopObject(22);
						GroupTable.values[1] = 5;
						GroupTable.values[2] = 1;
						GroupTable.values[3] = GroupTable.values[3] + 1;
						RoomScreen.waitMillis(this, 4000, false);
						GroupTable.values[1] = 1;
					}
					break;
				} else if (GroupTable.values[1] == 2) {
					RoomScreen.runSceneDefault(2, this, 133, 8, false);
					break;
				} else if (GroupTable.values[1] == 3) {
					RoomScreen.runSceneDefault(2, this, 134, 8, false);
					break;
				} else if (GroupTable.values[1] == 4) {
					RoomScreen.runSceneDefault(2, this, 135, 8, false);
					break;
				} else {
					RoomScreen.runSceneDefault(2, this, 136, 8, false);
					break;
				}

			case 18:
				// Input stays disabled through the travel, the 2000 ms wait and the scenes, and is
				// enabled again only after the focus is set.
				RoomScreen.setInputEnabled(false);
				RoomScreen.setFacing(false);
				RoomScreen.travelTo(this, 8, 5, 3, false, true);
				RoomScreen.showObjects(4, 4);
				RoomScreen.waitMillis(this, 2000, false);
				RoomScreen.runSceneDefault(2, this, 138, 10, false);
				RoomScreen.runSceneDefault(2, this, 139, 10, false);
				RoomScreen.runSceneDefault(4, this, 140, -1, false);
				RoomScreen.runSceneDefault(3, this, 141, -1, false);
				RoomScreen.focusObjectSafely(4);
				RoomScreen.setInputEnabled(true);
				break;

			case 19:
				RoomScreen.runSceneDefault(4, this, 142, -1, false);
				RoomScreen.runSceneDefault(4, this, 143, -1, false);
				RoomScreen.showMinigame(this, 2, 4);
				// Threshold 4 matches showMinigame's last argument; success moves from group 2 to
				// group 3 before the travel.
				if (RoomScreen.getDialogResult() >= 4) {
					RoomScreen.runSceneDefault(2, this, 144, 10, false);
					GroupTable.setGroupRangeEnabled(3, 3, true);
					GroupTable.setGroupRangeEnabled(2, 2, false);
					RoomScreen.travelTo(this, 4, 2, 1, false, true);
				}
				break;

			case 20:
				RoomScreen.hideObjects(4, 4);
				break;

			case 21:
				RoomScreen.runSceneDefault(2, this, 145, 10, false);
				break;

			case 22:
				// Showing all first and hiding 15 afterwards leaves 15 hidden; in the other order
				// showAllObjects would undo the hide.
				RoomScreen.showAllObjects();
				RoomScreen.hideObjects(15, 15);
				RoomScreen.showObjects(17, 18);
				RoomScreen.waitMillis(this, 2000, false);
				RoomScreen.runSceneDefault(2, this, 146, 12, false);
				RoomScreen.runSceneDefault(1, this, 147, 0, false);
				RoomScreen.runSceneDefault(1, this, 148, 0, false);
				RoomScreen.runSceneDefault(3, this, 149, -1, false);
				RoomScreen.focusObjectSafely(18);
				break;

			case 23:
				RoomScreen.runSceneDefault(2, this, 150, 12, false);
				RoomScreen.runSceneDefault(2, this, 151, 12, false);
				RoomScreen.runSceneDefault(2, this, 152, 12, false);
				RoomScreen.runSceneDefault(1, this, 153, 0, false);
				RoomScreen.runSceneDefault(2, this, 154, 12, false);
				RoomScreen.runSceneDefault(4, this, 155, -1, false);
				RoomScreen.showMinigame(this, 2, 5);
				// Success chains to step 28, which hides object 18 and moves from group 3 to group
				// 4.
				if (RoomScreen.getDialogResult() >= 5) {
					this.runStep(28);
				} else {
					RoomScreen.runSceneDefault(2, this, 156, 12, false);
				}
				break;

			case 24:
				RoomScreen.setInputEnabled(false);
				RoomScreen.clearFocus();
				RoomScreen.showObjects(15, 15);
				RoomScreen.focusOnTile(14, 11, false, true);
				RoomScreen.waitMillis(this, 2000, false);
				RoomScreen.setInputEnabled(true);
				RoomScreen.runSceneDefault(2, this, 157, 1, false);
				RoomScreen.runSceneDefault(2, this, 158, 1, false);
				RoomScreen.runSceneDefault(2, this, 159, 1, false);
				RoomScreen.runSceneDefault(2, this, 160, 1, false);
				RoomScreen.runSceneDefault(2, this, 161, 1, false);
				// No result is read after this minigame, so step 25 always follows it.
				RoomScreen.showMinigame(this, 1, 1);
				this.runStep(25);
				break;

			case 25:
				RoomScreen.runSceneDefault(2, this, 162, 11, false);
				// Moves from group 4, opened by step 28, back to group 0 before travelling.
				GroupTable.setGroupRangeEnabled(0, 0, true);
				GroupTable.setGroupRangeEnabled(4, 4, false);
				RoomScreen.travelTo(this, 21, 18, 2, false, true);
				break;

			case 26:
				RoomScreen.runSceneDefault(2, this, 163, 11, false);
				RoomScreen.runSceneDefault(1, this, 164, 0, false);
				RoomScreen.runSceneDefault(1, this, 165, 0, false);
				RoomScreen.runSceneDefault(3, this, 166, -1, false);
				RoomScreen.showMinigame(this, 2, 5);
				if (RoomScreen.getDialogResult() >= 5) {
					// Success reruns step 24, which in turn runs step 25, so this branch plays
					// both sequences nested inside step 26.
					this.runStep(24);
				}
				break;

			case 27:
				RoomScreen.runSceneDefault(1, this, 167, 0, false);
				break;

			case 28:
				RoomScreen.runSceneDefault(2, this, 168, 12, false);
				RoomScreen.focusObjectSafely(17);
				RoomScreen.hideObjects(18, 18);
				GroupTable.setGroupRangeEnabled(4, 4, true);
				GroupTable.setGroupRangeEnabled(3, 3, false);
				break;

			case 29:
				RoomScreen.runSceneDefault(4, this, 169, -1, false);
				break;

			case 30:
				RoomScreen.runSceneDefault(2, this, 170, 4, false);
				RoomScreen.runSceneDefault(3, this, 171, -1, false);
				RoomScreen.showMinigame(this, 2, 6);
				if (RoomScreen.getDialogResult() >= 6) {
					RoomScreen.runSceneDefault(2, this, 172, 4, false);
					RoomScreen.runSceneDefault(2, this, 173, 4, false);
					RoomScreen.runSceneDefault(2, this, 174, 4, false);
					RoomScreen.runSceneDefault(3, this, 175, -1, false);
					this.runStep(2);
					// minigameResult is read after the nested step 2 returns. Below 200 the step
					// ends with values[5] still 0, which step 48 later reads.
					if (RoomScreen.minigameResult < 200) {
						break;
					}
					RoomScreen.runSceneDefault(2, this, 176, 4, false);
					// values[5] = 1 marks this line done, so step 48 will not reopen group 5; step
					// 32 then runs straight away for the second minigame.
					GroupTable.values[5] = 1;
					GroupTable.setGroupRangeEnabled(6, 6, true);
					GroupTable.setGroupRangeEnabled(5, 5, false);
					this.runStep(32);
				}
				break;

			case 31:
				// Groups 5, 8, 13 and 17 are the ones later steps switch off as each line
				// finishes: 30 clears 5, 38 clears 8, 42 clears 13, 49 clears 17, and 44 clears 5,
				// 8 and 17 together.
				GroupTable.setGroupRangeEnabled(1, 1, false);
				GroupTable.setGroupRangeEnabled(5, 5, true);
				GroupTable.setGroupRangeEnabled(8, 8, true);
				GroupTable.setGroupRangeEnabled(13, 13, true);
				GroupTable.setGroupRangeEnabled(17, 17, true);
				break;

			case 32:
				RoomScreen.runSceneDefault(2, this, 177, 4, false);
				RoomScreen.runSceneDefault(3, this, 178, -1, false);
				this.runStep(2);
				// Needs at least 400 from minigame step 2, twice step 30's 200; below that no
				// group changes and group 6 stays enabled.
				if (RoomScreen.minigameResult >= 400) {
					RoomScreen.runSceneDefault(2, this, 179, 4, false);
					RoomScreen.runSceneDefault(2, this, 180, 4, false);
					RoomScreen.runSceneDefault(2, this, 181, 4, false);
					RoomScreen.runSceneDefault(2, this, 182, 4, false);
					RoomScreen.runSceneDefault(2, this, 183, 4, false);
					RoomScreen.focusObjectSafely(15);
					RoomScreen.runSceneDefault(3, this, 184, -1, false);
					GroupTable.setGroupRangeEnabled(20, 20, false);
					GroupTable.setGroupRangeEnabled(7, 7, true);
					GroupTable.setGroupRangeEnabled(6, 6, false);
				}
				break;

			case 33:
				RoomScreen.focusObjectSafely(13);
				break;

			case 34:
				// Both flags come from steps 35 and 36; with only one of them set, scene 188 plays
				// and no group changes.
				if (GroupTable.values[6] == 1 && GroupTable.values[7] == 1) {
					RoomScreen.runSceneDefault(2, this, 185, 4, false);
					RoomScreen.runSceneDefault(2, this, 186, 4, false);
					RoomScreen.runSceneDefault(4, this, 187, -1, false);
					GroupTable.setGroupRangeEnabled(20, 20, true);
					GroupTable.setGroupRangeEnabled(7, 7, false);
				} else {
					RoomScreen.runSceneDefault(2, this, 188, 4, false);
				}
				break;

			case 35:
				// values[6] makes this a one-time task: once it is set, only scene 189 plays and
				// no minigame runs. Step 36 follows the same pattern with values[7].
				if (GroupTable.values[6] == 1) {
					RoomScreen.runSceneDefault(4, this, 189, -1, false);
				} else {
					RoomScreen.runSceneDefault(2, this, 190, 1, false);
					RoomScreen.runSceneDefault(3, this, 171, -1, false);
					RoomScreen.showMinigame(this, 2, 6);
					if (RoomScreen.getDialogResult() >= 6) {
						RoomScreen.runSceneDefault(4, this, 191, -1, false);
						GroupTable.values[6] = 1;
					}
				}
				break;

			case 36:
				if (GroupTable.values[7] == 1) {
					RoomScreen.runSceneDefault(4, this, 192, -1, false);
				} else {
					RoomScreen.runSceneDefault(2, this, 190, 2, false);
					RoomScreen.runSceneDefault(3, this, 171, -1, false);
					RoomScreen.showMinigame(this, 2, 6);
					if (RoomScreen.getDialogResult() >= 6) {
						RoomScreen.runSceneDefault(4, this, 193, -1, false);
						GroupTable.values[7] = 1;
					}
				}
				break;

			case 37:
				// values[8] is a first-call flag: the first run only sets it, and every later run
				// hides 17 and 18 and shows 11, 13, 15 and 19.
				if (GroupTable.values[8] == 0) {
					GroupTable.values[8] = 1;
				} else {
					RoomScreen.hideObjects(18, 18);
					RoomScreen.hideObjects(17, 17);
					RoomScreen.showObjects(11, 11);
					RoomScreen.showObjects(13, 13);
					RoomScreen.showObjects(15, 15);
					RoomScreen.showObjects(19, 19);
				}
				break;

			case 38:
				RoomScreen.runSceneDefault(2, this, 170, 12, false);
				RoomScreen.runSceneDefault(3, this, 194, -1, false);
				RoomScreen.showMinigame(this, 2, 6);
				if (RoomScreen.getDialogResult() >= 6) {
					RoomScreen.runSceneDefault(2, this, 195, 12, false);
					RoomScreen.runSceneDefault(1, this, 196, 0, false);
					RoomScreen.runSceneDefault(2, this, 197, 12, false);
					RoomScreen.runSceneDefault(1, this, 198, 0, false);
					RoomScreen.runSceneDefault(2, this, 199, 12, false);
					RoomScreen.runSceneDefault(2, this, 200, 12, false);
					RoomScreen.runSceneDefault(2, this, 201, 12, false);
					RoomScreen.runSceneDefault(2, this, 202, 12, false);
					RoomScreen.runSceneDefault(1, this, 203, 0, false);
					RoomScreen.runSceneDefault(2, this, 204, 12, false);
					RoomScreen.runSceneDefault(1, this, 205, 0, false);
					RoomScreen.runSceneDefault(2, this, 206, 12, false);
					RoomScreen.runSceneDefault(1, this, 207, 0, false);
					RoomScreen.runSceneDefault(2, this, 208, 12, false);
					RoomScreen.runSceneDefault(1, this, 209, 0, false);
					RoomScreen.runSceneDefault(2, this, 210, 12, false);
					RoomScreen.runSceneDefault(3, this, 211, -1, false);
					// values[9] = 1 records completion for step 48, which reopens group 8 only
					// while this flag is 0.
					GroupTable.values[9] = 1;
					GroupTable.setGroupRangeEnabled(9, 9, true);
					GroupTable.setGroupRangeEnabled(8, 8, false);
				}
				break;

			case 39:
				RoomScreen.runSceneDefault(1, this, 212, 0, false);
				RoomScreen.runSceneDefault(2, this, 213, 5, false);
				RoomScreen.runSceneDefault(4, this, 214, -1, false);
				this.runStep(2);
				// Threshold 500 applies to minigame step 2 here; step 51 uses the same threshold
				// on step 1.
				if (RoomScreen.minigameResult >= 500) {
					RoomScreen.runSceneDefault(1, this, 215, 0, false);
					RoomScreen.runSceneDefault(2, this, 216, 5, false);
					RoomScreen.runSceneDefault(4, this, 217, -1, false);
					RoomScreen.runSceneDefault(1, this, 218, 0, false);
					RoomScreen.runSceneDefault(2, this, 219, 5, false);
					RoomScreen.runSceneDefault(1, this, 220, 0, false);
					RoomScreen.runSceneDefault(3, this, 221, -1, false);
					RoomScreen.clearFocus();
					GroupTable.setGroupRangeEnabled(10, 10, true);
					GroupTable.setGroupRangeEnabled(9, 9, false);
				}
				break;

			case 40:
				RoomScreen.runSceneDefault(2, this, 222, 12, false);
				RoomScreen.runSceneDefault(1, this, 223, 0, false);
				RoomScreen.runSceneDefault(2, this, 224, 12, false);
				RoomScreen.runSceneDefault(2, this, 225, 12, false);
				RoomScreen.runSceneDefault(2, this, 226, 12, false);
				RoomScreen.runSceneDefault(2, this, 227, 12, false);
				RoomScreen.runSceneDefault(2, this, 228, 12, false);
				RoomScreen.runSceneDefault(2, this, 229, 12, false);
				RoomScreen.runSceneDefault(2, this, 230, 12, false);
				RoomScreen.runSceneDefault(2, this, 231, 12, false);
				RoomScreen.runSceneDefault(2, this, 232, 12, false);
				RoomScreen.runSceneDefault(3, this, 233, -1, false);
				GroupTable.setGroupRangeEnabled(11, 11, true);
				GroupTable.setGroupRangeEnabled(10, 10, false);
				break;

			case 41:
				RoomScreen.focusObjectSafely(11);
				break;

			case 42:
				RoomScreen.runSceneDefault(2, this, 170, 8, false);
				RoomScreen.runSceneDefault(3, this, 171, -1, false);
				RoomScreen.showMinigame(this, 2, 6);
				if (RoomScreen.getDialogResult() >= 6) {
					RoomScreen.runSceneDefault(2, this, 234, 8, false);
					RoomScreen.runSceneDefault(2, this, 235, 8, false);
					RoomScreen.runSceneDefault(1, this, 236, 0, false);
					RoomScreen.runSceneDefault(2, this, 237, 8, false);
					RoomScreen.runSceneDefault(1, this, 238, 0, false);
					RoomScreen.runSceneDefault(2, this, 239, 8, false);
					RoomScreen.focusObjectSafely(14);
					GroupTable.setGroupRangeEnabled(14, 14, true);
					GroupTable.setGroupRangeEnabled(13, 13, false);
				}
				break;

			case 43:
				RoomScreen.runSceneDefault(2, this, 240, 9, false);
				RoomScreen.runSceneDefault(3, this, 241, -1, false);
				RoomScreen.showMinigame(this, 2, 7);
				// Threshold 7 here, one above the usual 6, again matching showMinigame's last
				// argument.
				if (RoomScreen.getDialogResult() >= 7) {
					RoomScreen.runSceneDefault(2, this, 242, 9, false);
					RoomScreen.runSceneDefault(4, this, 243, -1, false);
					RoomScreen.focusObjectSafely(15);
					GroupTable.setGroupRangeEnabled(15, 15, true);
					GroupTable.setGroupRangeEnabled(14, 14, false);
				}
				break;

			case 44:
				RoomScreen.runSceneDefault(2, this, 244, 8, false);
				RoomScreen.runSceneDefault(2, this, 245, 8, false);
				RoomScreen.runSceneDefault(1, this, 246, 0, false);
				RoomScreen.runSceneDefault(2, this, 247, 8, false);
				RoomScreen.runSceneDefault(2, this, 248, 8, false);
				RoomScreen.runSceneDefault(1, this, 249, 0, false);
				RoomScreen.runSceneDefault(3, this, 250, -1, false);
				RoomScreen.clearFocus();
				// Opens group 16 and closes 15 together with the side groups 5, 8 and 17; step 48
				// reopens each side group only while its line is unfinished.
				GroupTable.setGroupRangeEnabled(16, 16, true);
				GroupTable.setGroupRangeEnabled(15, 15, false);
				GroupTable.setGroupRangeEnabled(17, 17, false);
				GroupTable.setGroupRangeEnabled(8, 8, false);
				GroupTable.setGroupRangeEnabled(5, 5, false);
				break;

			case 45:
				// Steps 45 to 47 share one pattern with the flags values[10], values[11] and
				// values[12]; step 48 needs all three set.
				if (GroupTable.values[10] == 1) {
					RoomScreen.runSceneDefault(4, this, 251, -1, false);
				} else {
					RoomScreen.runSceneDefault(2, this, 170, 12, false);
					RoomScreen.runSceneDefault(3, this, 171, -1, false);
					RoomScreen.showMinigame(this, 2, 6);
					if (RoomScreen.getDialogResult() >= 6) {
						RoomScreen.runSceneDefault(4, this, 252, -1, false);
						GroupTable.values[10] = 1;
					}
				}
				break;

			case 46:
				if (GroupTable.values[11] == 1) {
					RoomScreen.runSceneDefault(4, this, 251, -1, false);
				} else {
					RoomScreen.runSceneDefault(2, this, 170, 4, false);
					RoomScreen.runSceneDefault(3, this, 171, -1, false);
					RoomScreen.showMinigame(this, 2, 6);
					if (RoomScreen.getDialogResult() >= 6) {
						RoomScreen.runSceneDefault(4, this, 253, -1, false);
						GroupTable.values[11] = 1;
					}
				}
				break;

			case 47:
				if (GroupTable.values[12] == 1) {
					RoomScreen.runSceneDefault(4, this, 251, -1, false);
				} else {
					RoomScreen.runSceneDefault(2, this, 170, 6, false);
					RoomScreen.runSceneDefault(3, this, 171, -1, false);
					RoomScreen.showMinigame(this, 2, 6);
					if (RoomScreen.getDialogResult() >= 6) {
						RoomScreen.runSceneDefault(4, this, 254, -1, false);
						GroupTable.values[12] = 1;
					}
				}
				break;

			case 48:
				// E.g. with values[5] = 1 from step 30 but values[13] and values[9] still 0, only
				// groups 17 and 8 are reopened.
				if (GroupTable.values[11] == 1 && GroupTable.values[12] == 1 && GroupTable.values[10] == 1) {
					RoomScreen.runSceneDefault(2, this, 255, 8, false);
					RoomScreen.runSceneDefault(1, this, 256, 0, false);
					RoomScreen.runSceneDefault(2, this, 257, 8, false);
					RoomScreen.runSceneDefault(2, this, 258, 8, false);
					RoomScreen.runSceneDefault(1, this, 259, 0, false);
					RoomScreen.runSceneDefault(2, this, 260, 8, false);
					RoomScreen.runSceneDefault(4, this, 187, -1, false);
					GroupTable.setGroupRangeEnabled(16, 16, false);
					if (GroupTable.values[5] == 0) {
						GroupTable.setGroupRangeEnabled(5, 5, true);
					}
					if (GroupTable.values[13] == 0) {
						GroupTable.setGroupRangeEnabled(17, 17, true);
					}
					if (GroupTable.values[9] == 0) {
						GroupTable.setGroupRangeEnabled(8, 8, true);
					}
				}
				break;

			case 49:
				RoomScreen.runSceneDefault(2, this, 170, 6, false);
				RoomScreen.runSceneDefault(3, this, 171, -1, false);
				RoomScreen.showMinigame(this, 2, 6);
				if (RoomScreen.getDialogResult() >= 6) {
					RoomScreen.runSceneDefault(2, this, 261, 6, false);
					RoomScreen.runSceneDefault(2, this, 262, 6, false);
					RoomScreen.runSceneDefault(2, this, 263, 6, false);
					RoomScreen.runSceneDefault(1, this, 264, 0, false);
					RoomScreen.runSceneDefault(2, this, 265, 6, false);
					RoomScreen.runSceneDefault(2, this, 266, 6, false);
					RoomScreen.runSceneDefault(2, this, 267, 6, false);
					RoomScreen.runSceneDefault(2, this, 268, 6, false);
					RoomScreen.runSceneDefault(1, this, 269, 0, false);
					RoomScreen.runSceneDefault(2, this, 270, 6, false);
					RoomScreen.runSceneDefault(1, this, 271, 0, false);
					RoomScreen.runSceneDefault(2, this, 272, 6, false);
					RoomScreen.runSceneDefault(2, this, 273, 6, false);
					RoomScreen.runSceneDefault(3, this, 274, -1, false);
					// values[13] = 1 is the flag step 48 checks before reopening group 17.
					GroupTable.values[13] = 1;
					GroupTable.setGroupRangeEnabled(18, 18, true);
					GroupTable.setGroupRangeEnabled(17, 17, false);
				}
				break;

			case 50:
				RoomScreen.focusObjectSafely(1);
				break;

			case 51:
				RoomScreen.runSceneDefault(4, this, 275, -1, false);
				this.runStep(1);
				if (RoomScreen.minigameResult >= 500) {
					RoomScreen.clearFocus();
					RoomScreen.runSceneDefault(4, this, 276, -1, false);
					GroupTable.setGroupRangeEnabled(19, 19, true);
					GroupTable.setGroupRangeEnabled(18, 18, false);
				}
				break;

			case 52:
				RoomScreen.runSceneDefault(1, this, 277, 0, false);
				RoomScreen.runSceneDefault(2, this, 278, 6, false);
				RoomScreen.runSceneDefault(4, this, 279, -1, false);
				GroupTable.setGroupRangeEnabled(19, 19, false);
				break;

			case 53:
				// Input is off only for the 2000 ms wait here, and on again before the scene
				// plays.
				RoomScreen.setInputEnabled(false);
				RoomScreen.waitMillis(this, 2000, false);
				RoomScreen.setInputEnabled(true);
				RoomScreen.runSceneDefault(4, this, 280, -1, false);
				RoomScreen.clearFocus();
				GroupTable.setGroupRangeEnabled(12, 12, true);
				GroupTable.setGroupRangeEnabled(11, 11, false);
				// Hides the same four objects that step 59 shows and step 62 hides.
				RoomScreen.hideObjects(11, 11);
				RoomScreen.hideObjects(13, 13);
				RoomScreen.hideObjects(19, 19);
				RoomScreen.hideObjects(15, 15);
				break;

			case 54:
				RoomScreen.runSceneDefault(2, this, 281, 12, false);
				RoomScreen.runSceneDefault(2, this, 282, 12, false);
				RoomScreen.runSceneDefault(2, this, 283, 12, false);
				RoomScreen.runSceneDefault(2, this, 284, 12, false);
				RoomScreen.runSceneDefault(2, this, 285, 12, false);
				RoomScreen.runSceneDefault(2, this, 286, 12, false);
				RoomScreen.runSceneDefault(1, this, 287, 0, false);
				RoomScreen.runSceneDefault(4, this, 187, -1, false);
				GroupTable.setGroupRangeEnabled(12, 12, false);
				break;

			case 55:
				RoomScreen.runSceneDefault(4, this, 149, -1, false);
				break;

			case 56:
				RoomScreen.focusObjectSafely(20);
				break;

			case 57:
				// Once minigameWon is set, later visits only replay scene 291 without the minigame.
				if (!GameControl.minigameWon) {
					RoomScreen.runSceneDefault(2, this, 288, 1, false);
					RoomScreen.runSceneDefault(4, this, 289, -1, false);
					RoomScreen.showMinigame(this, 2, 8);
					if (RoomScreen.getDialogResult() >= 8) {
						RoomScreen.runSceneDefault(3, this, 290, -1, false);
						this.runStep(2);
						// A dialog result of at least 8 and then 600 points in minigame 1 are both
						// needed to set minigameWon. That flag also changes step 0.
						if (RoomScreen.minigameResult >= 600) {
							RoomScreen.runSceneDefault(2, this, 291, 1, false);
							GameControl.minigameWon = true;
							GroupTable.setGroupRangeEnabled(22, 22, true);
							GroupTable.setGroupRangeEnabled(21, 21, false);
						} else {
							RoomScreen.runSceneDefault(2, this, 292, 1, false);
						}
					}
				} else {
					RoomScreen.runSceneDefault(2, this, 291, 1, false);
				}
				break;

			case 58:
				RoomScreen.runSceneDefault(2, this, 288, 2, false);
				RoomScreen.runSceneDefault(4, this, 293, -1, false);
				RoomScreen.showMinigame(this, 2, 8);
				if (RoomScreen.getDialogResult() >= 8) {
					RoomScreen.runSceneDefault(3, this, 294, -1, false);
					this.runStep(1);
					// Below 1000 the step ends after scene 292; the break still falls through to
					// lockActions.
					if (RoomScreen.minigameResult < 1000) {
						RoomScreen.runSceneDefault(2, this, 292, 2, false);
						break;
					}
					RoomScreen.runSceneDefault(2, this, 295, 2, false);
					GroupTable.setGroupRangeEnabled(22, 22, false);
					// Group 22, opened by step 57, is closed first, and the record is deleted
					// before Menu.goToMenu(75) is called.
					GameControl.instance.deleteRecord();
					Menu.goToMenu(75);
				}
				break;

			case 59:
				RoomScreen.showObjects(11, 11);
				RoomScreen.showObjects(13, 13);
				RoomScreen.showObjects(19, 19);
				RoomScreen.showObjects(15, 15);
				break;

			case 60:
				// Other effects are stopped before step 8 resets the round values and starts a new
				// countdown and effect 10.
				RoomScreen.stopOtherEffects(this);
				this.runStep(8);
				break;

			case 61:
				RoomScreen.showAllObjects();
				RoomScreen.hideObjects(18, 18);
				break;

			case 62:
				RoomScreen.hideObjects(11, 11);
				RoomScreen.hideObjects(13, 13);
				RoomScreen.hideObjects(15, 15);
				RoomScreen.hideObjects(19, 19);
				break;

			case 63:
				RoomScreen.focusObjectSafely(14);
				break;

			case 64:
				RoomScreen.focusObjectSafely(15);
				break;

			default:
				break;
		}
		// Runs after every case, the default and every nested runStep included, so a chain calls
		// it more than once: a successful step 26 runs 24, which runs 25, for three calls in all.
		RoomScreen.lockActions();
	}
}
