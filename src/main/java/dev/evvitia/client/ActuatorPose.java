/*
 * Static pose and timing math for a first-person actuator, all in a model space the code calls
 * tank space, with no mutable state. The anatomy and rest functions give shoulder and target wrist
 * points; segment() picks a link length, which chain() then uses to solve a three-link arm from
 * shoulder to wrist. The easing and envelope functions turn tick ages or 0..1 progress into
 * weights. Swing.of builds the orthonormal plane that strikeAt() sweeps a tool through, and palm()
 * and hand() place the wrist around that tool. TANK_TO_EYE is built once at class load and maps
 * tank points into the eye view.
 */
package dev.evvitia.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.util.Mth;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Pose and timing math for the first-person actuator: the chain solve, the rest posture, the
 * melee and use envelopes, and the hand placement around a held tool.
 */
public final class ActuatorPose {
  private ActuatorPose() {}

  // ── Fixed anatomy ────────────────────────────────────────────────────────
  public static final int LEFT = -1, RIGHT = 1;
  /**
   * Converts tank units to world units; for a tank point with y = 0, heightAboveFeet gives (0.876
   * + 0) * 0.9375 ≈ 0.821.
   */
  public static final double MODEL_SCALE = 15.0 / 16.0;
  public static final double TANK_FLOOR = 0.876;
  public static final double BODY_HALF_WIDTH = 0.47;
  public static final double HEAD_TOP = 1.8;
  /**
   * shoulderX puts the left shoulder at x = 0.25 and the right at x = 0.75; Y and Z are shared by
   * both sides.
   */
  public static final double SHOULDER_X = 0.25, SHOULDER_Y = 0.84, SHOULDER_Z = 0.47;
  /**
   * Link count used by chain(), by segment() and by the cap on the bisection in turn().
   */
  public static final int SEGMENTS = 3;
  public static final double MIN_SEGMENT = 0.14;

  // ── Rest posture ─────────────────────────────────────────────────────────
  public static final double REST_OUT = 0.50, REST_UP = 0.42, REST_AHEAD = 0.22;
  /**
   * Base straightness; restStraight moves it by ±0.03 with breath, so it stays within 0.67..0.73.
   */
  public static final double REST_STRAIGHT = 0.70;
  public static final float BREATH_TICKS = 70f;
  /** How often a resting hand gestures, and for how long. */
  public static final float GESTURE_TICKS = 170f, GESTURE_LENGTH = 24f;

  // ── Arrival ──────────────────────────────────────────────────────────────
  public static final double ENTRY_DISTANCE = 0.80, ENTRY_DROP = 0.32, ENTRY_MARGIN_DEGREES = 14.0;
  /**
   * Floor for opacity(); at this floor alpha() gives Math.round(25.5f) = 26.
   */
  public static final float MIN_OPACITY = 0.10f;

  // ── Melee ────────────────────────────────────────────────────────────────
  public static final float WIND_UP_TICKS = 5f, SNAP_TICKS = 2f, FOLLOW_TICKS = 16f;
  /**
   * Length of the flex window: folded() and flexOpen() both return 0 from this age on.
   */
  public static final float FLEX_TICKS = 20f;

  // ── Time constants ───────────────────────────────────────────────────────
  public static final double ACT_TAU = 0.5, BACK_TAU = 1.1, AIM_TAU = 0.5, POSE_TAU = 1.0;
  public static final double IDLE_TAU = 2.2;
  public static final double FURL_TAU = 5.0;
  public static final double FURL_OUT = 0.10, FURL_DOWN = 0.5, FURL_BACK = 0.14;
  public static final double RETARGET_TICKS = 3.0, RETARGET_LEFT = 0.01;

  // ── Strike stroke (normalized: 0 ready → 1 recovered) ────────────────────
  public static final double STRIKE_WIND = 0.12, STRIKE_IMPACT = 0.32, STRIKE_REBOUND = 0.50;
  /**
   * The values both strokes take at p = 0 and again at p = 1, so a stroke ends in the pose it
   * started from; THRUST_PEAK is where thrust() reaches 1.
   */
  public static final double READY_SWING = -0.25, READY_BACK = 0.50, THRUST_PEAK = 0.3;
  public static final double MINING_CYCLE = 4.0, DUAL_BEAT = 3.0, SWING_TICKS = 6.0;

  // ── Hand and tool ────────────────────────────────────────────────────────
  public static final double GRIP_LENGTH = 0.245;
  public static final double TOOL_LENGTH = 0.62;
  public static final double STRIKE_ARC = 1.45;
  public static final double STANDING_EYE = 1.62;

  // ═══════════════════════════════ anatomy ════════════════════════════════

  public static double shoulderX(int side) { return 0.5 + side * SHOULDER_X; }

  public static Vec3 shoulder(int side) {
    return new Vec3(shoulderX(side), SHOULDER_Y, SHOULDER_Z);
  }

  /** The body's breath: a slow sine in [-1, 1]. */
  public static double breathe(float t) {
    return Math.sin(t / BREATH_TICKS * Math.PI * 2);
  }

  /** A hand's resting gesture: a smooth 0..1 bump once per {@code GESTURE_TICKS}, lasting
   *  {@code GESTURE_LENGTH}; the right hand runs phase-shifted so the hands don't move together. */
  public static double gesture(float t, int side) {
    // The right hand is moved 93.5 ticks ahead in the 170-tick cycle, a little over half a period.
    float cycle = t + (side > 0 ? 93.5f : 0f);
    // Floor-based modulo keeps at in [0, 170) even for negative t.
    float at = cycle - Mth.floor(cycle / GESTURE_TICKS) * GESTURE_TICKS;
    if (at >= GESTURE_LENGTH) return 0;
    // sin over the window goes 0 → 1 at 12 ticks → 0 at 24; squaring keeps it nonnegative with
    // flat ends.
    double bump = Math.sin(at / GESTURE_LENGTH * Math.PI);
    return bump * bump;
  }

  /** Where a resting hand sits: out, up and slightly back from its shoulder, rising with breath. */
  public static Vec3 restWrist(int side, float t) {
    double b = breathe(t);
    // For the right side: shoulder (0.75, 0.84, 0.47) becomes (1.25, 1.26 ± 0.025, 0.25); z is
    // reduced by REST_AHEAD.
    return shoulder(side).add(side * REST_OUT, REST_UP + 0.025 * b, -REST_AHEAD);
  }

  public static Vec3 restBulge(int side) {
    return new Vec3(side * 0.45, 1.0, 0.35);
  }

  /** Rest straightness, breathing slightly. */
  public static double restStraight(float t) {
    return REST_STRAIGHT - 0.030 * breathe(t);
  }

  /** How open the resting hand is, driven by the gesture bump. */
  public static float restOpen(int side, float t) {
    // Peaks at 0.22 at the middle of a gesture and is 0 between gestures.
    return (float) (0.22 * gesture(t, side));
  }

  public static double heightAboveFeet(Vec3 tank) { return (TANK_FLOOR + tank.y) * MODEL_SCALE; }

  public static double sideways(Vec3 tank) {
    return (tank.x - 0.5) * MODEL_SCALE;
  }

  // ═══════════════════════════════ the chain ═══════════════════════════════

  /** A solved chain: {@code joints[0]} shoulder, last joint the wrist. {@code hinge} is the unit
   *  normal of the bend plane. */
  public record Chain(Vec3[] joints, Vec3 hinge) {
    /**
     * Both accessors rely on at least two joints; chain() always makes SEGMENTS + 1.
     */
    public Vec3 wrist() { return joints[joints.length - 1]; }
    public Vec3 wristDir() {
      return joints[joints.length - 1].subtract(joints[joints.length - 2]).normalize();
    }
    /** Segment length this chain actually uses. */
    public double segment() { return joints[1].distanceTo(joints[0]); }
  }

  /**
   * Solve a chain of {@code SEGMENTS} equal links of length {@code l} from {@code s} toward
   * {@code w}. The links turn by a constant angle in the plane spanned by the reach direction and
   * the bulge, so the chain is straight at full reach and curls as the target comes closer.
   */
  public static Chain chain(Vec3 s, Vec3 w, Vec3 bulge, Vec3 fallback, double l) {
    Vec3 d = w.subtract(s);
    double dist = d.length();
    // When the wrist sits on the shoulder there is no reach direction, so the fallback is used, or
    // world up if that is zero too.
    Vec3 u = dist < 1e-6 ? unit(fallback, new Vec3(0, 1, 0)) : d.scale(1 / dist);
    int n = SEGMENTS;
    // Example with l = 0.2: the length is 0.6, the knee 0.54 and the room 0.051; a distance of 0.7
    // gives a reach of about 0.589.
    double reach = softReach(dist, n * l);
    Vec3 v = across(bulge, fallback, u);
    // turn() works in link units, so the reach is divided by l.
    double phi = turn(reach / l, n);
    Vec3[] j = new Vec3[n + 1];
    j[0] = s;
    for (int i = 0; i < n; i++) {
      // The link angles are +phi, 0, -phi, so the sideways parts cancel and the wrist lands
      // exactly reach along u. The middle of the chain bows toward +v, and the chord is l·(1 +
      // 2cos phi).
      double a = (1 - i) * phi;
      j[i + 1] = j[i].add(u.scale(Math.cos(a) * l)).add(v.scale(Math.sin(a) * l));
    }
    // The hinge is perpendicular to both the reach and the bend axis.
    return new Chain(j, u.cross(v).normalize());
  }

  /** Segment length for a chain spanning {@code dist} at the given straightness, kept between
   *  {@code MIN_SEGMENT} and {@code maxSegment}. */
  public static double segment(double dist, double straight, double maxSegment) {
    // Example: a distance of 0.6 at straightness 0.7 gives 0.6 / 2.1 ≈ 0.286. The Math.max keeps
    // the upper bound at or above MIN_SEGMENT, so the clamp range never inverts.
    double s = Mth.clamp(straight, 0.3, 0.99);
    return Mth.clamp(dist / (SEGMENTS * s), MIN_SEGMENT, Math.max(MIN_SEGMENT, maxSegment));
  }

  /** Reach the chain is asked for: the true distance up to 90% of full length, then an
   *  exponential approach that never quite reaches full extension. */
  static double softReach(double distance, double length) {
    // Past the knee the curve keeps slope 1 at the join and tends to knee + room = 0.985 of the
    // full length.
    double knee = 0.90 * length;
    double room = 0.085 * length;
    if (distance <= knee) return distance;
    return knee + room * (1.0 - Math.exp(-(distance - knee) / room));
  }

  /** The per-link turn angle at which {@code n} unit links span the chord {@code s}, found by
   *  bisection and capped at the most curled allowed angle. */
  static double turn(double s, int n) {
    // A chord of n links or more can only be met by a straight chain.
    if (s >= n) return 0;
    // For n = 3 the cap is about 1.927 rad, where the chord is 1 + 2cos(1.927) ≈ 0.30 links.
    double lo = 0, hi = 2 * Math.PI / n * 0.92;
    // Even the most curled allowed chain is too long for this chord: stay at the cap.
    if (s <= span(hi, n)) return hi;
    for (int i = 0; i < 40; i++) {
      double m = (lo + hi) / 2;
      // The chord shrinks as the angle grows on [0, hi], so a chord that is too long needs a
      // larger angle. Forty halvings narrow the interval to hi / 2^40.
      if (span(m, n) > s) lo = m; else hi = m;
    }
    return (lo + hi) / 2;
  }

  // Chord spanned by n unit links each turned by b; the straight limit is n.
  private static double span(double b, int n) {
    // The guard avoids 0/0 at zero turn, where the limit is n.
    return b < 1e-9 ? n : Math.sin(n * b / 2) / Math.sin(b / 2);
  }

  /** The bend-plane axis: the bulge made perpendicular to the reach. Where the bulge lies close
   *  to the reach line, blend smoothly toward the fallback direction instead. */
  static Vec3 across(Vec3 bulge, Vec3 fallback, Vec3 u) {
    Vec3 across = off(bulge, u);
    Vec3 fallbackAcross = off(fallback, u);
    double len = across.length(), blen = bulge.length();
    // The weight moves toward the fallback as the bulge's perpendicular part shrinks. At 30% or
    // more of the bulge length the weight is 0, at a parallel bulge it is 1, and at 15%
    // smooth(0.5) gives an even blend.
    double toFallback = blen < 1e-9 ? 1 : smooth(1 - len / (0.30 * blen));
    Vec3 v = (len > 1e-9 ? across.scale(1 / len) : Vec3.ZERO).scale(1 - toFallback)
        .add(unit(fallbackAcross, Vec3.ZERO).scale(toFallback));
    if (v.lengthSqr() > 1e-8) return v.normalize();
    // Both directions lie along u: pick any stable perpendicular, preferring world up.
    return off(Math.abs(u.y) < 0.9 ? new Vec3(0, 1, 0) : new Vec3(1, 0, 0), u).normalize();
  }

  /**
   * Removes a's component along u; the callers pass a unit u.
   */
  private static Vec3 off(Vec3 a, Vec3 u) { return a.subtract(u.scale(a.dot(u))); }

  /**
   * Normalizes a, or returns or when a is near zero.
   */
  private static Vec3 unit(Vec3 a, Vec3 or) { return a.lengthSqr() < 1e-12 ? or : a.normalize(); }

  // ═══════════════════════════ arrival and view ═══════════════════════════

  /** Where an arriving hand starts: just outside the horizontal field of view, on its side. */
  public static Vec3 entry(int side, double fovDegrees, double aspect) {
    // Turns the vertical field of view into a horizontal half-angle: fov 70 at aspect 16/9 gives
    // atan(0.700 * 1.778) ≈ 51.2°. The clamps keep tan finite and the aspect positive.
    double half = Math.atan(Math.tan(Math.toRadians(Mth.clamp(fovDegrees, 1.0, 179.0)) / 2.0)
        * Math.max(0.1, aspect));
    // Continuing the example: 65.2° gives x = side·0.726, z = 0.336, y = -0.32. The 150° cap keeps
    // the point from swinging too far behind.
    double a = Math.min(half + Math.toRadians(ENTRY_MARGIN_DEGREES), Math.toRadians(150.0));
    return new Vec3(side * ENTRY_DISTANCE * Math.sin(a), -ENTRY_DROP,
        ENTRY_DISTANCE * Math.cos(a));
  }

  /**
   * Built once at class initialization, so it captures whatever TentacleRenderer.bodyToTank
   * applies at that moment.
   */
  private static final Matrix4f TANK_TO_EYE = tankToEye();

  // Tank space to eye space for a standing body seen from its own eye.
  private static Matrix4f tankToEye() {
    PoseStack ps = new PoseStack();
    // PoseStack post-multiplies, so points are first put through bodyToTank, then the 180° Y turn,
    // then lowered by the eye height, then mirrored in x.
    ps.scale(-1f, 1f, 1f);
    ps.translate(0.0, -STANDING_EYE, 0.0);
    ps.mulPose(Axis.YP.rotationDegrees(180f));
    TentacleRenderer.bodyToTank(ps);
    return new Matrix4f(ps.last().pose());
  }

  public static Vec3 eyeView(Vec3 tank) {
    // transformPosition applies the translation; eyeDirection uses transformDirection, which does
    // not, and then normalizes.
    Vector3f v = TANK_TO_EYE.transformPosition((float) tank.x, (float) tank.y, (float) tank.z, new Vector3f());
    return new Vec3(v.x, v.y, v.z);
  }

  public static Vec3 eyeDirection(Vec3 tank) {
    Vector3f v = TANK_TO_EYE.transformDirection((float) tank.x, (float) tank.y, (float) tank.z, new Vector3f())
        .normalize();
    return new Vec3(v.x, v.y, v.z);
  }

  /** Whether an eye-space point lies in front of the camera and within its field of view. */
  public static boolean inFrame(Vec3 p, double fovDegrees, double aspect) {
    // Points on or behind the camera plane are rejected before any comparison. The x test widens
    // the vertical tangent by the aspect instead of converting angles as entry() does.
    if (p.z <= 0) return false;
    double tv = Math.tan(Math.toRadians(fovDegrees) / 2);
    return Math.abs(p.y) <= p.z * tv && Math.abs(p.x) <= p.z * tv * aspect;
  }

  /** Configured opacity, clamped to [MIN_OPACITY, 1]; non-finite values mean fully opaque. */
  public static float opacity(double configured) {
    if (!Double.isFinite(configured)) return 1f;
    return (float) Mth.clamp(configured, MIN_OPACITY, 1.0);
  }

  public static int alpha(double configured) {
    return Math.round(opacity(configured) * 255f);
  }

  // ═══════════════════════════════ easing ══════════════════════════════════

  // Smooth interpolation: flat at both ends.
  public static double smooth(double x) { x = Mth.clamp(x, 0, 1); return x * x * (3 - 2 * x); }
  /** Fast start, slow finish. */
  public static double easeOut(double x) { x = 1 - Mth.clamp(x, 0, 1); return 1 - x * x * x; }
  /** Slow start, accelerating finish. */
  public static double easeIn(double x) { x = Mth.clamp(x, 0, 1); return x * x * x; }

  /** Melee wind-up: rises to full over {@code SNAP_TICKS}, then falls back by {@code WIND_UP_TICKS}. */
  public static double windUp(float age) {
    if (age <= 0 || age >= WIND_UP_TICKS) return 0;
    // Age 1 gives 0.5 and age 2 gives 1; by age 3.5 it has fallen back to 0.5, and at 5 it is 0.
    if (age < SNAP_TICKS) return smooth(age / SNAP_TICKS);
    return 1.0 - smooth((age - SNAP_TICKS) / (WIND_UP_TICKS - SNAP_TICKS));
  }

  /** A fast rise and a slow settle over {@code FOLLOW_TICKS}. */
  public static double followThrough(float age) {
    if (age <= 0 || age >= FOLLOW_TICKS) return 0;
    // Reaches 1 at age 2 and then eases back to 0 over the next 14 ticks.
    if (age < SNAP_TICKS) return easeOut(age / SNAP_TICKS);
    return 1.0 - smooth((age - SNAP_TICKS) / (FOLLOW_TICKS - SNAP_TICKS));
  }

  /** 1 at the start of a flex, unfolding to 0 over 8 ticks; 0 outside the flex. */
  public static double folded(float age) {
    if (age < 0 || age >= FLEX_TICKS) return 0;
    // From age 8 on the smooth term is clamped at 1, so this is 0 for the rest of the flex; age 4
    // gives 0.5.
    return 1.0 - smooth(age / 8f);
  }

  /** Two open-and-close pulses over the back part of the flex. */
  public static double flexOpen(float age) {
    float from = 8f;
    if (age < from || age >= FLEX_TICKS) return 0;
    // Squaring a full sine period over ticks 8..20 gives two pulses, peaking at ages 11 and 17.
    double s = Math.sin((age - from) / (FLEX_TICKS - from) * Math.PI * 2);
    return s * s;
  }

  public static int side(boolean rightHanded, boolean mainHand) {
    // RIGHT for a right-handed main hand or a left-handed off hand.
    return rightHanded == mainHand ? RIGHT : LEFT;
  }

  /** Fraction of the remaining gap an exponential chase closes over {@code dt}. */
  public static double chase(double dt, double tau) {
    // Independent of step size: two steps of dt close the same total as one step of 2dt, because
    // the remaining gaps multiply as exponentials.
    return dt <= 0 ? 0 : 1 - Math.exp(-dt / tau);
  }

  /** Swing position along the strike: back to -1 in the wind, through to +1 at impact, a short
   *  rebound, then home to the ready position. */
  public static double strikeSwing(double p) {
    p = Mth.clamp(p, 0, 1);
    // Trace: p = 0 gives -0.25 and p = 0.12 gives -1. At p = 0.22, k = 0.5 gives -0.5, and p =
    // 0.32 gives +1. After the rebound p = 0.5 gives 0.7, and p = 1 returns to -0.25.
    if (p < STRIKE_WIND) return Mth.lerp(smooth(p / STRIKE_WIND), READY_SWING, -1.0);
    if (p < STRIKE_IMPACT) {
      double k = (p - STRIKE_WIND) / 0.2;
      // The quadratic accelerates into the impact instead of easing.
      return -1.0 + 2.0 * k * k;
    }
    if (p < STRIKE_REBOUND) return Mth.lerp(smooth((p - STRIKE_IMPACT) / 0.18), 1.0, 0.7);
    return Mth.lerp(smooth((p - STRIKE_REBOUND) / 0.5), 0.7, READY_SWING);
  }

  /** How far the grip is pulled back along the strike. */
  public static double strikeBack(double p) {
    p = Mth.clamp(p, 0, 1);
    // The pull-back runs 0.5 → 1 in the wind, 1 → 0 at impact, 0 → 0.2 in the rebound, then back
    // to 0.5.
    if (p < STRIKE_WIND) return Mth.lerp(smooth(p / STRIKE_WIND), READY_BACK, 1.0);
    if (p < STRIKE_IMPACT) {
      double k = (p - STRIKE_WIND) / 0.2;
      return 1.0 - k * k;
    }
    if (p < STRIKE_REBOUND) return Mth.lerp(smooth((p - STRIKE_IMPACT) / 0.18), 0.0, 0.2);
    return Mth.lerp(smooth((p - STRIKE_REBOUND) / 0.5), 0.2, READY_BACK);
  }

  /** A thrust: fast out to its peak, slow return. */
  public static double thrust(double p) {
    p = Mth.clamp(p, 0, 1);
    // p = 0.15 gives easeOut(0.5) = 0.875, and p = 0.65 gives 1 - smooth(0.5) = 0.5.
    return p < THRUST_PEAK ? easeOut(p / THRUST_PEAK) : 1.0 - smooth((p - THRUST_PEAK) / 0.7);
  }

  /** Stroke position within a mining cycle: a slow build, then a quick strike. */
  public static double miningSwing(double mineAge) {
    // m is in [0, 4). The first 3 ticks build linearly to 0.5, and the last tick runs 0.5 → 1.
    double m = mineAge - Math.floor(mineAge / MINING_CYCLE) * MINING_CYCLE;
    return m < SWING_TICKS / 2 ? m / SWING_TICKS
        : 0.5 + (m - SWING_TICKS / 2) * 0.5;
  }

  /** The second hand's mining cycle, offset from the first. */
  public static double dualMining(double logical) { return miningSwing(logical + 2.0); }

  /** The second hand's melee progress, delayed from the first; -1 when it has no swing to play. */
  public static double dualMelee(double logical) {
    // The second hand starts 3 ticks in and plays over 6 ticks: logical 3 gives 0, and logical 9
    // gives -1.
    double p = (logical - SWING_TICKS / 2) / SWING_TICKS;
    return p < 0 || p >= 1 ? -1 : p;
  }

  // ═══════════════════════════ holding and using ═══════════════════════════

  public record Grip(Vec3 at, double tilt, double along) {}

  public static final Vec3 BARE = new Vec3(0.7, -0.52, 0.86);

  public static Grip carry(boolean first) {
    return first ? new Grip(new Vec3(0.62, -0.38, 0.9), 0.0, 0.0)
        : new Grip(new Vec3(0.4, -0.3, 0.62), 0.0, 0.0);
  }

  /** Where the hand holds an item while it is being used, in first or third person. */
  public static Grip use(UseAnim anim, boolean first, float used) {
    // Ramps from 0 to 1 over the first 4 ticks of use and scales only the bob and the sweep; used
    // = 2 gives 0.875.
    double in = easeOut(used / 4f);
    return switch (anim) {
      case EAT, DRINK -> {
        // A 0.03 bob with a period of 2π / 1.57 ≈ 4 ticks.
        double bob = 0.03 * Math.sin(used * 1.57) * in;
        yield first ? new Grip(new Vec3(0.24, -0.36 + bob, 0.8), 0.5, 0.6)
            : new Grip(new Vec3(0.07, -0.16 + bob, 0.4), 0.5, 0.6);
      }
      case BLOCK -> first ? new Grip(new Vec3(0.34, -0.24, 0.72), 0.0, 0.8)
          : new Grip(new Vec3(0.2, -0.3, 0.72), 0.0, 0.8);
      case BOW -> {
        // The draw is full at 20 ticks, and the hand moves 0.1 closer in z as it draws.
        double pull = Mth.clamp(used / 20f, 0f, 1f);
        // A fully drawn bow trembles slightly.
        double shake = pull >= 1.0 ? 0.006 * Math.sin(used * 2.6) : 0.0;
        yield first ? new Grip(new Vec3(0.4, -0.26 + shake, 1.0 - 0.1 * pull), 0.0, 1.0)
            : new Grip(new Vec3(0.32, -0.16 + shake, 0.85 - 0.1 * pull), 0.0, 1.0);
      }
      case CROSSBOW -> first ? new Grip(new Vec3(0.36, -0.3, 0.8), 0.25, 1.0)
          : new Grip(new Vec3(0.26, -0.26, 0.66), 0.25, 1.0);
      case SPEAR -> first ? new Grip(new Vec3(0.66, 0.12, 0.62), 1.45, 1.0)
          : new Grip(new Vec3(0.42, 0.34, -0.1), 1.45, 1.0);
      // In first person the spyglass reuses the carry grip.
      case SPYGLASS -> first ? carry(true) : new Grip(new Vec3(0.12, -0.02, 0.36), 1.2, 1.0);
      case TOOT_HORN -> first ? new Grip(new Vec3(0.24, -0.34, 0.8), -0.4, 0.6)
          : new Grip(new Vec3(0.08, -0.14, 0.42), -0.4, 0.6);
      case BRUSH -> {
        double sweep = 0.12 * Math.sin(used * 0.8) * in;
        yield first ? new Grip(new Vec3(0.34 + sweep, -0.3, 0.95), 0.9, 0.5)
            : new Grip(new Vec3(0.26 + sweep, -0.36, 0.7), 0.9, 0.5);
      }
      // Covers every other animation, including the one for no animation.
      default -> first ? new Grip(new Vec3(0.5, -0.34, 0.8), 0.0, 0.3)
          : new Grip(new Vec3(0.32, -0.28, 0.56), 0.0, 0.3);
    };
  }

  // ═══════════════════════════ live cues ════════════════════════════

  /** Hurt flinch: the remaining hurt fraction, squared, so it is sharp and settles quickly. */
  public static double flinch(float hurt, int total) {
    if (hurt <= 0 || total <= 0) return 0;
    // Example: 5 of 10 hurt ticks left gives 0.5 squared, which is 0.25.
    double f = Mth.clamp(hurt / total, 0f, 1f);
    return f * f;
  }

  /** 0→1 as falling speed goes from 0.6 to 1.2 blocks per tick. */
  public static double brace(double fallSpeed) {
    // A fall speed of 0.9 gives 0.5; below 0.6 the result is 0, and above 1.2 it is 1.
    return smooth((fallSpeed - 0.6) / 0.6);
  }

  /** 0→1 as the remaining air fraction drops from 0.10 to 0. */
  public static double lowAir(double airFraction) {
    // An air fraction of 0.05 gives 0.5; anything at or above 0.10 clamps to 0.
    return smooth(1.0 - airFraction / 0.10);
  }

  /** A smooth bump of {@code width} ticks once every {@code period}, phase-shifted by {@code seed}. */
  public static double bump(float t, float period, float width, int seed) {
    // Only the low 8 bits of the seed count; seed 128 shifts the bump by half a period.
    float p = t + (seed & 0xFF) * period / 256f;
    p -= Mth.floor(p / period) * period;       // p ∈ [0, period), also for negative input
    if (p >= width) return 0;
    double b = Math.sin(p / width * Math.PI);
    return b * b;
  }

  // ═══════════════════════════ the swing ════════════════════════════

  /** A swing plane: the unit impact direction and a unit back direction perpendicular to it. */
  public record Swing(Vec3 impact, Vec3 back) {
    public static Swing of(Vec3 impact, Vec3 back) {
      // A zero impact falls back to +z. back is made perpendicular to it, trying world up and then
      // x when back is parallel, so the pair is always orthonormal.
      Vec3 unitImpact = unit(impact, new Vec3(0, 0, 1));
      Vec3 off = off(back, unitImpact);
      if (off.lengthSqr() < 1e-8) off = off(new Vec3(0, 1, 0), unitImpact);
      if (off.lengthSqr() < 1e-8) off = off(new Vec3(1, 0, 0), unitImpact);
      return new Swing(unitImpact, off.normalize());
    }
  }

  /** A held tool: grip point, shaft axis, striking edge and palm direction. */
  public record Tool(Vec3 grip, Vec3 axis, Vec3 edge, Vec3 palm) {
    /**
     * The point length along the shaft from the grip.
     */
    public Vec3 head(double length) { return grip.add(axis.scale(length)); }
  }

  /** The tool's pose at stroke progress {@code swing}: the shaft sweeps through
   *  {@code STRIKE_ARC} in the swing plane, with the grip pulled back along {@code handUp}. */
  public static Tool strikeAt(Vec3 target, Swing plane, double length, double swing,
      Vec3 handUp, double starboard) {
    // Maps a swing of -1 (wound back) to an angle of 1.45 rad and +1 (impact) to 0; READY_SWING =
    // -0.25 gives 0.625 · 1.45 ≈ 0.906 rad.
    double ready = (1.0 - strikeSwing(swing)) / 2.0;
    double angle = ready * STRIKE_ARC;
    double cosine = Math.cos(angle), sine = Math.sin(angle);
    // arcus and edge are perpendicular unit vectors in the swing plane; at angle 0 arcus is the
    // impact direction and edge is -back.
    Vec3 arcus = plane.impact().scale(cosine).add(plane.back().scale(sine));
    Vec3 edge = plane.impact().scale(sine).subtract(plane.back().scale(cosine));
    // The grip sits one length back from the target, so at impact head(length) lands on the target
    // before the handUp pull-back is added.
    Vec3 grip = target.subtract(plane.impact().scale(length))
        .add(handUp.scale(strikeBack(swing)));
    Vec3 away = arcus.scale(0.5).subtract(edge.scale(0.85));
    // starboard ±1 gives the plane normal and 0 gives away, which is never zero because arcus and
    // edge are orthonormal.
    Vec3 side = plane.impact().cross(plane.back()).scale(starboard)
        .add(away.scale(1.0 - Math.abs(starboard))).normalize();
    return new Tool(grip, arcus, edge, side);
  }

  public record Hand(Vec3 wrist, Vec3 dir) {}

  /** The palm direction around a tool axis: the reach direction, biased {@code along} toward
   *  {@code handAim}, made perpendicular to the axis. */
  public static Vec3 palm(Vec3 wrist, Vec3 grip, Vec3 handX, Vec3 handAim, double along) {
    Vec3 aim = unit(grip.subtract(wrist), new Vec3(0, 0, 1));
    // along ≤ 0 skips the blend; otherwise along = 1 points fully at handAim.
    Vec3 blended = along <= 0 ? aim
        : unit(aim.scale(1 - along).add(unit(handAim, aim).scale(along)), aim);
    Vec3 axis = unit(handX, new Vec3(0, 1, 0));
    Vec3 palm = off(blended, axis);
    // If the blend lies along the axis, the raw aim is tried, then world up or x, so the result is
    // always a unit vector perpendicular to the axis.
    if (palm.lengthSqr() < 1e-6) palm = off(aim, axis);
    if (palm.lengthSqr() < 1e-6) {
      Vec3 fallback = Math.abs(axis.y) < 0.9 ? new Vec3(0, 1, 0) : new Vec3(1, 0, 0);
      palm = off(fallback, axis);
    }
    return palm.normalize();
  }

  /** The wrist and hand direction for a grip: the hand points from the root toward the grip,
   *  turned {@code held} of the way toward the palm, and sits one grip length short of it. */
  public static Hand hand(Vec3 root, Vec3 grip, Vec3 palm, double held) {
    Vec3 u = unit(grip.subtract(root), new Vec3(0, 0, 1));
    // With held ≤ 0 the hand points straight from the root to the grip, and the wrist sits 0.245
    // short of the grip.
    if (held <= 0) return new Hand(grip.subtract(u.scale(GRIP_LENGTH)), u);
    Vec3 dir = unit(u.scale(1 - held).add(unit(palm, u).scale(held)), u);
    return new Hand(grip.subtract(dir.scale(GRIP_LENGTH)), dir);
  }

  public static Hand hand(Vec3 root, Vec3 grip, Vec3 axis, Vec3 toward, double along, double held) {
    // When held ≤ 0 the palm is ignored, so palm() is not computed and toward is passed in its
    // place.
    return hand(root, grip, held <= 0 ? toward : palm(root, grip, axis, toward, along), held);
  }
}
