
/*
 * Collects static queries and actions on an ave instance for the client API, plus a development
 * benchmark that only this class creates and drives. Most helpers check minecraft.h for null and
 * then read or set player state, report ping, hand armor and potion data to sinks, or pass a reach
 * value to AlvarixHooks. The benchmark is one lazily built DevelopmentBenchmark.
 * requestDevelopmentBenchmark and requestDevelopmentBenchmarkStart only set flags under its lock,
 * and each developmentBenchmarkTick call consumes those flags and advances one step through the
 * phases: waiting for the main menu, loading the world, server-side positioning, warmup, waiting
 * for the capture signal, and capture. Each phase is reported in files under the alvarix-client
 * folder.
 */
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.UUID;

import pro.alvarix.client.api.ArmorDataSink;
import pro.alvarix.client.api.PotionEffectSink;
import pro.alvarix.client.integration.AlvarixHooks;
import pro.alvarix.client.performance.PerformanceTelemetry;

public final class NativeGameQueries {
	private static final String BENCHMARK_PROPERTY = "alvarix.development.benchmark";
	/**
	 * The id names the folder under saves that gets the marker file, and the name is what
	 * isReadyBenchmarkWorld matches against integrated.U(). Both hold the same text.
	 */
	private static final String BENCHMARK_LEVEL_ID = "Alvarix Benchmark World";
	private static final String BENCHMARK_LEVEL_NAME = "Alvarix Benchmark World";
	private static final long BENCHMARK_SEED = 987654321L;
	/**
	 * The start pose the integrated server applies to the player, which isAtFixedStart checks on
	 * the client and lockClientStartState reapplies there.
	 */
	private static final double BENCHMARK_START_X = 0.5D;
	private static final double BENCHMARK_START_Y = 4.0D;
	private static final double BENCHMARK_START_Z = 0.5D;
	private static final float BENCHMARK_START_YAW = 0.0F;
	private static final float BENCHMARK_START_PITCH = 0.0F;
	/**
	 * Stays null until the property allows a first request. Until then the start request and tick
	 * calls do nothing.
	 */
	private static volatile DevelopmentBenchmark benchmark;

	private NativeGameQueries() {
	}

	public static int getPing(final ave minecraft) {
		// Returns -1 when there is no h, no h.a, or no entry for h.aK(); otherwise it returns
		// info.c().
		if (minecraft.h == null || minecraft.h.a == null) return -1;
		final bdc info = minecraft.h.a.a(minecraft.h.aK());
		return info == null ? -1 : info.c();
	}

	public static boolean isSprinting(final ave minecraft) {
		return minecraft.h != null && minecraft.h.aw();
	}

	public static boolean isSneaking(final ave minecraft) {
		return minecraft.h != null && minecraft.h.av();
	}

	public static void setSprinting(final ave minecraft, final boolean value) {
		if (minecraft.h != null) minecraft.h.d(value);
	}

	public static void requestGracefulShutdown(final ave minecraft) {
		minecraft.m();
	}

	public static void setSneaking(final ave minecraft, final boolean value) {
		if (minecraft.h != null) minecraft.h.c(value);
	}

	public static void requestDevelopmentBenchmark(final ave minecraft, final int seconds) {
		// Benchmarks run only when the JVM system property alvarix.development.benchmark is "true".
		// Otherwise the request is dropped.
		if (!Boolean.getBoolean(BENCHMARK_PROPERTY)) return;
		DevelopmentBenchmark active = benchmark;
		// Created on the first request and reused afterwards. Files go to the alvarix-client folder
		// under minecraft.v.
		if (active == null) {
			active = new DevelopmentBenchmark(minecraft.v.toPath().resolve("alvarix-client"));
			benchmark = active;
		}
		active.request(seconds);
	}

	public static void requestDevelopmentBenchmarkStart(final ave minecraft) {
		final DevelopmentBenchmark active = benchmark;
		if (active != null) active.requestCaptureStart();
	}

	public static void developmentBenchmarkTick(final ave minecraft) {
		final DevelopmentBenchmark active = benchmark;
		if (active != null) active.tick(minecraft);
	}

	public static void visitArmor(final ave minecraft, final ArmorDataSink sink) {
		if (minecraft.h == null || minecraft.h.bi == null) return;
		final zx[] armor = minecraft.h.bi.b;
		// Reports at most the first four entries and skips null stacks, so an empty slot produces
		// no call.
		for (int slot = 0; slot < armor.length && slot < 4; slot++) {
			final zx stack = armor[slot];
			if (stack == null) continue;
			final int maximum = stack.j();
			// The remaining value is maximum minus stack.h(), floored at 0. With maximum 240 and
			// h() 250, the sink gets 0, not -10.
			sink.alvarix$acceptArmor(slot, stack.q(), Math.max(0, maximum - stack.h()), maximum, stack.c);
		}
	}

	public static void visitPotions(final ave minecraft, final PotionEffectSink sink) {
		if (minecraft.h == null) return;
		for (final pf effect : minecraft.h.bl()) {
			sink.alvarix$acceptPotion(effect.g(), effect.c(), effect.b());
		}
	}

	public static void captureReach(final ave minecraft) {
		if (minecraft.h == null || minecraft.s == null || minecraft.s.c == null) return;
		final aui eyes = minecraft.h.e(1.0F);
		AlvarixHooks.onReach(eyes.f(minecraft.s.c));
	}

	private static final class DevelopmentBenchmark {
		/**
		 * Read from alvarix.benchmark.warmupSeconds (default 15) and clamped to 0..120 seconds. For
		 * example, 200 gives 120000 ms.
		 */
		private static final long WARMUP_MILLIS = Math.min(120, Math.max(0, Integer.getInteger("alvarix.benchmark.warmupSeconds", 15))) * 1000L;
		/**
		 * One deadline serves both the wait for the main menu and the world load, and it is set
		 * again when each of these phases starts.
		 */
		private static final long LOAD_TIMEOUT_MILLIS = 120_000L;
		private static final long POSITION_TIMEOUT_MILLIS = 15_000L;
		/**
		 * This is 250 blocks squared, so tick can compare squared horizontal distance without a
		 * square root. It matches routeLegBlocks=250 in the results.
		 */
		private static final double LEG_DISTANCE_SQUARED = 62_500.0D;
		private final Path root;
		/**
		 * Holds samples of ave.ai(), one per capture tick except turn ticks. beginWarmup clears
		 * the list and writeResults sorts it in place.
		 */
		private final ArrayList<Integer> fps = new ArrayList<>();
		/**
		 * Zero means no pending request. takeRequest reads and clears it, and tick ignores values
		 * below 1.
		 */
		private int requestedSeconds;
		private int pendingDurationSeconds;
		private long loadDeadline;
		private long warmupStarted;
		private long warmupUntil;
		private long captureStarted;
		private long captureUntil;
		private long durationMillis;
		private double legX;
		private double legZ;
		private double startX;
		private double startY;
		private double startZ;
		private float startYaw;
		private boolean moving;
		private boolean turnPending;
		private boolean loadingBenchmarkWorld;
		private boolean waitingForMainMenu;
		private boolean captureStartRequested;
		private boolean readyStatusWritten;
		private boolean startPositionConfirmed;
		/**
		 * These are volatile because the Runnable given to integrated.a sets them while tick reads
		 * them, possibly on different threads.
		 */
		private volatile boolean serverPositioned;
		private volatile String positioningError;
		private long positionDeadline;
		private int turns;
		private String runId;

		DevelopmentBenchmark(final Path root) {
			this.root = root;
		}

		synchronized void request(final int seconds) {
			requestedSeconds = seconds;
		}

		synchronized void requestCaptureStart() {
			captureStartRequested = true;
		}

		/**
		 * Each call consumes any new request, handles at most one phase and returns early. The
		 * phases are: waiting for the menu, loading the world, and then positioning, warmup and
		 * capture once runId is set. finish or reject write the final files and reset the phase
		 * flags.
		 */
		void tick(final ave minecraft) {
			final int seconds = takeRequest();
			if (seconds > 0) handleRequest(minecraft, seconds);
			if (waitingForMainMenu) {
				// The multiplayer check comes before the menu check, so a client world without an
				// integrated server rejects the run even while the deadline still has time left.
				if (!minecraft.F() && minecraft.f != null) {
					reject(minecraft, "rejected-multiplayer", "A client world appeared without an integrated server; multiplayer is refused.");
				} else if (!minecraft.F() && minecraft.m instanceof aya) {
					waitingForMainMenu = false;
					// The world load gets its own timeout, as a request made at the menu does.
					loadDeadline = System.currentTimeMillis() + LOAD_TIMEOUT_MILLIS;
					loadBenchmarkWorld(minecraft);
				} else if (System.currentTimeMillis() >= loadDeadline) {
					reject(minecraft, "rejected-main-menu-timeout", "Minecraft did not reach the verified 1.8.9 main menu in time.");
				}
				return;
			}
			if (loadingBenchmarkWorld) {
				// beginWarmup gets the seconds saved in handleRequest, because the request itself
				// was consumed ticks earlier.
				if (isReadyBenchmarkWorld(minecraft)) {
					loadingBenchmarkWorld = false;
					beginWarmup(minecraft, pendingDurationSeconds);
				} else if (System.currentTimeMillis() >= loadDeadline) {
					reject(minecraft, "rejected-world-load-timeout", "The dedicated integrated benchmark world did not become ready in time.");
				}
				return;
			}
			if (runId == null) return;
			// Checked on every tick of a run, so losing the integrated world at any later phase
			// rejects the run.
			if (!isReadyBenchmarkWorld(minecraft)) {
				reject(minecraft, "rejected-integrated-world-lost", "The dedicated integrated benchmark world stopped while benchmarking.");
				return;
			}
			final long now = System.currentTimeMillis();
			if (!startPositionConfirmed) {
				if (positioningError != null) {
					reject(minecraft, "rejected-fixed-start-failed", positioningError);
					return;
				}
				// The server flag and the client position must both agree. Until then the status
				// is rewritten each tick until positionDeadline, which beginWarmup sets 15 seconds
				// ahead.
				if (!serverPositioned || !isAtFixedStart(minecraft)) {
					if (now >= positionDeadline) {
						reject(minecraft, "rejected-fixed-start-timeout", "The local server did not place the player at the fixed benchmark start in time.");
						return;
					}
					writeStatus("positioning-player", now);
					return;
				}
				lockClientStartState(minecraft);
				startPositionConfirmed = true;
				writeStatus("waiting-for-world-screen", now);
			}
			// The warmup clock starts on the first tick after positioning with minecraft.m null,
			// not at beginWarmup, so time spent behind a screen before then does not count toward
			// WARMUP_MILLIS.
			if (captureStarted == 0L) {
				if (minecraft.m != null) {
					writeStatus("waiting-for-world-screen", now);
					return;
				}
				if (warmupStarted == 0L) {
					warmupStarted = now;
					warmupUntil = now + WARMUP_MILLIS;
					writeStatus("warming", now);
				}
				if (now < warmupUntil) return;
				// Capture needs a requestCaptureStart signal after warmup. beginWarmup clears the
				// flag, so a signal sent before the run began is dropped, while one sent during
				// warmup is taken once warmup ends.
				if (!takeCaptureStartRequest()) {
					if (!readyStatusWritten) {
						readyStatusWritten = true;
						writeStatus("ready-for-capture", now);
					}
					return;
				}
				startCapture(minecraft, now);
			}
			// The time limit is checked before the screen check, so a run whose time has passed
			// finishes as completed even if a screen has opened.
			if (now >= captureUntil) {
				finish(minecraft, "completed");
				return;
			}
			if (minecraft.m != null) {
				reject(minecraft, "rejected-screen-opened-during-capture", "A GUI screen opened during the deterministic route: " + minecraft.m.getClass().getName());
				return;
			}
			// A turn takes a tick of its own. The key is released, h.y is turned by 180 through
			// normalizeYaw, the leg origin moves to the current h.s and h.u, and no FPS sample is
			// taken.
			if (turnPending) {
				releaseForward(minecraft);
				minecraft.h.y = normalizeYaw(minecraft.h.y + 180.0F);
				legX = minecraft.h.s;
				legZ = minecraft.h.u;
				turnPending = false;
				turns++;
				writeStatus("capturing", now);
				return;
			}
			pressForward(minecraft);
			fps.add(ave.ai());
			final double dx = minecraft.h.s - legX;
			final double dz = minecraft.h.u - legZ;
			// Turns after 250 blocks of horizontal travel: dx 150 and dz 200 give 62,500, which
			// reaches the limit.
			if (dx * dx + dz * dz >= LEG_DISTANCE_SQUARED) {
				releaseForward(minecraft);
				turnPending = true;
			}
			// Refreshes the status file every 20 samples rather than on each tick.
			if (fps.size() % 20 == 0) writeStatus("capturing", now);
		}

		private synchronized int takeRequest() {
			final int value = requestedSeconds;
			requestedSeconds = 0;
			return value;
		}

		private synchronized boolean takeCaptureStartRequest() {
			final boolean value = captureStartRequested;
			captureStartRequested = false;
			return value;
		}

		/**
		 * Branches in this order: a ready benchmark world starts warmup at once; the aya screen
		 * without an integrated server loads the world now; no world and no integrated server
		 * waits for the menu; anything else is rejected.
		 */
		private void handleRequest(final ave minecraft, final int seconds) {
			// Only one run at a time: the request is refused and the running one goes on.
			if (runId != null || loadingBenchmarkWorld) {
				writeError("A development benchmark is already active.");
				return;
			}
			if (isReadyBenchmarkWorld(minecraft)) {
				beginWarmup(minecraft, seconds);
				return;
			}
			if (!minecraft.F() && minecraft.m instanceof aya) {
				runId = createRunId();
				pendingDurationSeconds = seconds;
				loadDeadline = System.currentTimeMillis() + LOAD_TIMEOUT_MILLIS;
				loadBenchmarkWorld(minecraft);
				return;
			}
			if (!minecraft.F() && minecraft.f == null) {
				runId = createRunId();
				pendingDurationSeconds = seconds;
				waitingForMainMenu = true;
				loadDeadline = System.currentTimeMillis() + LOAD_TIMEOUT_MILLIS;
				writeStatus("waiting-for-main-menu", System.currentTimeMillis());
				return;
			}
			if (!minecraft.F() && minecraft.f != null) {
				reject(minecraft, "rejected-multiplayer", "A client world exists without an integrated server; multiplayer is refused.");
			} else {
				reject(minecraft, "rejected-not-main-menu-or-local-world", "Start from the real main menu or the dedicated integrated benchmark world.");
			}
		}

		private void loadBenchmarkWorld(final ave minecraft) {
			loadingBenchmarkWorld = true;
			writeStatus("loading-benchmark-world", System.currentTimeMillis());
			minecraft.a(BENCHMARK_LEVEL_ID, BENCHMARK_LEVEL_NAME, new adp(BENCHMARK_SEED, adp.a.b, false, false, adr.c));
		}

		private boolean isReadyBenchmarkWorld(final ave minecraft) {
			final bpo integrated = minecraft.G();
			return minecraft.F()
					&& integrated != null
					&& integrated.v()
					&& BENCHMARK_LEVEL_NAME.equals(integrated.U())
					&& minecraft.f != null
					&& minecraft.h != null;
		}

		private void beginWarmup(final ave minecraft, final int seconds) {
			// Keeps the runId made when loading began, so the status and results of one run share
			// an id.
			runId = runId == null ? createRunId() : runId;
			pendingDurationSeconds = 0;
			durationMillis = seconds * 1000L;
			warmupStarted = 0L;
			warmupUntil = 0L;
			captureStarted = 0L;
			captureUntil = 0L;
			turns = 0;
			turnPending = false;
			captureStartRequested = false;
			readyStatusWritten = false;
			startPositionConfirmed = false;
			// Cleared before the new placement request, so results left over from a previous run
			// cannot confirm this one.
			serverPositioned = false;
			positioningError = null;
			positionDeadline = System.currentTimeMillis() + POSITION_TIMEOUT_MILLIS;
			fps.clear();
			releaseForward(minecraft);
			writeBenchmarkWorldMarker(minecraft);
			requestFixedStartFromIntegratedServer(minecraft);
			writeStatus("positioning-player", System.currentTimeMillis());
		}

		private void requestFixedStartFromIntegratedServer(final ave minecraft) {
			final bpo integrated = minecraft.G();
			final UUID playerId = minecraft.h.cd().getId();
			if (integrated == null || playerId == null) {
				positioningError = "The verified integrated server or local player UUID was unavailable.";
				return;
			}
			// The placement runs as a Runnable handed to integrated.a. It sets doMobSpawning to
			// false via serverPlayer.o.Q().a, zeroes v, w and x on the server player, then calls
			// serverPlayer.a.a with the start pose. Any Throwable becomes positioningError, which
			// tick turns into a rejection.
			integrated.a(new Runnable() {
				@Override
				public void run() {
					try {
						final lf serverPlayer = integrated.ap().a(playerId);
						if (serverPlayer == null || serverPlayer.a == null) {
							positioningError = "The authoritative local-server player was unavailable.";
							return;
						}
						serverPlayer.o.Q().a("doMobSpawning", "false");
						serverPlayer.v = 0.0D;
						serverPlayer.w = 0.0D;
						serverPlayer.x = 0.0D;
						serverPlayer.a.a(BENCHMARK_START_X, BENCHMARK_START_Y, BENCHMARK_START_Z, BENCHMARK_START_YAW, BENCHMARK_START_PITCH);
						serverPositioned = true;
					} catch (final Throwable failure) {
						positioningError = "Integrated-server fixed-start placement failed: " + failure.getClass().getSimpleName() + ": " + failure.getMessage();
					}
				}
			});
		}

		private boolean isAtFixedStart(final ave minecraft) {
			// X and Z must be within 0.01 of the start and Y within 0.05. For example, h.t 4.04
			// passes, while h.s 0.52 fails.
			return Math.abs(minecraft.h.s - BENCHMARK_START_X) < 0.01D
					&& Math.abs(minecraft.h.t - BENCHMARK_START_Y) < 0.05D
					&& Math.abs(minecraft.h.u - BENCHMARK_START_Z) < 0.01D;
		}

		/**
		 * Applied once when the start is confirmed and again in startCapture, so anything warmup
		 * changed in these fields is reset before sampling.
		 */
		private void lockClientStartState(final ave minecraft) {
			minecraft.h.v = 0.0D;
			minecraft.h.w = 0.0D;
			minecraft.h.x = 0.0D;
			minecraft.h.y = BENCHMARK_START_YAW;
			minecraft.h.A = BENCHMARK_START_YAW;
			minecraft.h.z = BENCHMARK_START_PITCH;
			minecraft.h.B = BENCHMARK_START_PITCH;
		}

		private void writeBenchmarkWorldMarker(final ave minecraft) {
			try {
				final Path world = minecraft.v.toPath().resolve("saves").resolve(BENCHMARK_LEVEL_ID);
				Files.createDirectories(world);
				final String marker = "levelId=" + BENCHMARK_LEVEL_ID + '\n'
					+ "seed=" + BENCHMARK_SEED + '\n'
					+ "worldType=flat\n"
					+ "doMobSpawning=false\n";
				Files.write(world.resolve(".alvarix-benchmark-world"), marker.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING);
			} catch (final Exception ignored) {
			}
		}

		private void startCapture(final ave minecraft, final long now) {
			lockClientStartState(minecraft);
			PerformanceTelemetry.beginBenchmarkCapture();
			// The first leg is measured from where the player stands when capture starts.
			startX = legX = minecraft.h.s;
			startY = minecraft.h.t;
			startZ = legZ = minecraft.h.u;
			startYaw = minecraft.h.y;
			captureStarted = now;
			captureUntil = now + durationMillis;
			writeStatus("capturing", now);
		}

		private void pressForward(final ave minecraft) {
			avb.a(minecraft.t.Y.h(), true);
			moving = true;
		}

		private void releaseForward(final ave minecraft) {
			// Sends the release only if pressForward set moving, and tolerates a null minecraft or
			// minecraft.t.
			if (moving && minecraft != null && minecraft.t != null) avb.a(minecraft.t.Y.h(), false);
			moving = false;
		}

		private void finish(final ave minecraft, final String outcome) {
			releaseForward(minecraft);
			PerformanceTelemetry.snapshot();
			writeResults(outcome);
			writeStatus(outcome, System.currentTimeMillis());
			resetActiveState();
		}

		private void reject(final ave minecraft, final String outcome, final String message) {
			releaseForward(minecraft);
			// A rejection made before any run started still gets a runId, so the results file has
			// a name.
			if (runId == null) runId = createRunId();
			writeError(message);
			writeResults(outcome);
			writeStatus(outcome, System.currentTimeMillis());
			resetActiveState();
		}

		/**
		 * Leaves fps, turns, the start values and durationMillis as they are, so the files just
		 * written keep matching them. beginWarmup resets those for the next run.
		 */
		private void resetActiveState() {
			loadingBenchmarkWorld = false;
			waitingForMainMenu = false;
			pendingDurationSeconds = 0;
			startPositionConfirmed = false;
			serverPositioned = false;
			positioningError = null;
			runId = null;
		}

		/**
		 * Rewrites the whole file with UTF-8 key=value lines on each call, so it holds only the
		 * latest phase.
		 */
		private void writeStatus(final String phase, final long now) {
			try {
				Files.createDirectories(root);
				final String value = "runId=" + runId + '\n'
					+ "phase=" + phase + '\n'
					+ "updatedEpochMs=" + now + '\n'
					+ "levelId=" + BENCHMARK_LEVEL_ID + '\n'
					+ "integratedServerRequired=true\n"
					+ "fixedStartRequired=true\n"
					+ "doMobSpawning=false\n"
					+ "startX=" + startX + '\n'
					+ "startY=" + startY + '\n'
					+ "startZ=" + startZ + '\n'
					+ "startYaw=" + startYaw + '\n'
					+ "turns=" + turns + '\n';
				Files.write(root.resolve("benchmark-status.properties"), value.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING);
			} catch (final Exception ignored) {
			}
		}

		private void writeError(final String message) {
			try {
				Files.createDirectories(root);
				Files.write(root.resolve("benchmark-error.txt"), message.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING);
			} catch (final Exception ignored) {
			}
		}

		private void writeResults(final String outcome) {
			try {
				Files.createDirectories(root);
				Collections.sort(fps);
				double sum = 0.0D;
				for (final Integer sample : fps) sum += sample.intValue();
				final int count = fps.size();
				// Takes an approximate 1% low from the ascending list at index floor(count ×
				// 0.01). 250 samples give index 2, the third lowest; fewer than 100 give index 0,
				// the minimum; no samples give 0.
				final int onePercent = count == 0 ? 0 : fps.get(Math.max(0, (int) Math.floor(count * 0.01D))).intValue();
				final double average = count == 0 ? 0.0D : sum / count;
				final String text = "runId=" + runId + '\n'
					+ "outcome=" + outcome + '\n'
					+ "durationSeconds=" + (durationMillis / 1000L) + '\n'
					+ "warmupSeconds=" + (WARMUP_MILLIS / 1000L) + '\n'
					+ "routeLegBlocks=250\n"
					+ "worldSeed=" + BENCHMARK_SEED + '\n'
					+ "worldType=flat\n"
					+ "levelId=" + BENCHMARK_LEVEL_ID + '\n'
					+ "fixedStartRequired=true\n"
					+ "doMobSpawning=false\n"
					+ "turns=" + turns + '\n'
					+ "startX=" + startX + '\n'
					+ "startY=" + startY + '\n'
					+ "startZ=" + startZ + '\n'
					+ "startYaw=" + startYaw + '\n'
					+ "fpsSamples=" + count + '\n'
					+ "fpsAverageDebugCounter=" + average + '\n'
					+ "fpsApproxOnePercentLowDebugCounter=" + onePercent + '\n';
				Files.write(root.resolve("benchmark-" + runId + ".properties"), text.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING);
			} catch (final Exception ignored) {
			}
		}

		private static String createRunId() {
			// Builds a timestamp in local time down to milliseconds with a -native suffix. The
			// same id also names the results file.
			return new SimpleDateFormat("yyyyMMdd-HHmmss-SSS").format(new Date()) + "-native";
		}

		private static float normalizeYaw(float yaw) {
			// Maps any yaw into the range from 0 up to but not including 360: 370 becomes 10 and
			// -90 becomes 270.
			yaw %= 360.0F;
			return yaw < 0.0F ? yaw + 360.0F : yaw;
		}
	}
}
