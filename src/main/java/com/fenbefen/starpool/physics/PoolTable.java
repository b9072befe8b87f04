/*
 * Models a pool table as the inside of a box whose collision test is refined near twelve pockets:
 * eight at the corners and four centred at z = 0 on the edges where the x and y faces meet. Each
 * pocket rim is laid out once, at construction, as a closed polyline of quarter-circle arcs in one
 * shared float array. Only the first corner pocket and the first middle pocket are computed; the
 * others are copied from them with sign flips. calcCollisionTime first gets the inherited box hit
 * time, then checkPocketsCollision moves the sphere to that time. If that point is near a pocket,
 * the time becomes the earliest hit on that pocket's rim segments, and collisionNormal is rebuilt
 * from the hit segment.
 */
package com.fenbefen.starpool.physics;

import com.fenbefen.starpool.Vector;

public class PoolTable extends InsideOutBox
{
	public static final float DEFAULT_LENGTH = 254.0f;
	public static final float DEFAULT_WIDTH = 127.0f;
	public static final float DEFAULT_HEIGHT = 127.0f;
	
	public static final float DEFAULT_FRICTION = 0.0625f;

	/**
	 * Rim radius of a pocket: each rim arc is a circle of this radius centred on the pocket's
	 * corner or edge point.
	 */
	private final float CORNER_POCKET_RADIUS = 14.275f;
	private final float MIDDLE_POCKET_RADIUS = 14.275f;

	/**
	 * Despite the name, this is the number of straight segments per quarter arc: 8 steps of 11.25
	 * degrees each, giving 7 interior points plus two end points shared with the neighbouring
	 * arcs.
	 */
	private final int POINTS_PER_POCKET_SEGMENT = 8;

	/**
	 * A corner rim is three quarter arcs sharing end points, so 3 * 8 + 1 = 25 points, with the
	 * last repeating the first to close the loop; a middle rim has four arcs, so 33 points.
	 */
	private final int POINTS_PER_CORNER_POCKET = 3 * POINTS_PER_POCKET_SEGMENT + 1;
	private final int POINTS_PER_MIDDLE_POCKET = 4 * POINTS_PER_POCKET_SEGMENT + 1;

	/**
	 * Each point takes three floats (x, y, z), so a corner pocket fills 75 floats and a middle
	 * pocket 99.
	 */
	private final int ELEMENTS_PER_CORNER_POCKET = POINTS_PER_CORNER_POCKET * 3;
	private final int ELEMENTS_PER_MIDDLE_POCKET = POINTS_PER_MIDDLE_POCKET * 3;

	/**
	 * Middle pockets begin after the eight corner blocks, at float 600.
	 */
	private final int MIDDLE_POCKET_POINTS_START_INDEX = 8 * ELEMENTS_PER_CORNER_POCKET;

	/**
	 * Holds all twelve rims back to back, 8 * 75 + 4 * 99 = 996 floats: pockets 1 to 8 first, then
	 * 9 to 12, matching the offsets in calcPocketCollisionTime.
	 */
	private final float[] mPocketPoints = new float[8 * ELEMENTS_PER_CORNER_POCKET + 4 * ELEMENTS_PER_MIDDLE_POCKET];

	private final float CORNER_POCKET_BOUNDING_RADIUS_SQR;
	private final float MIDDLE_POCKET_BOUNDING_RADIUS_SQR;
    
    public PoolTable(final float ballRadius)
    {
    	// The superclass must be built first, because the pocket points are placed from the
    	// inherited mHalfWidth, mHalfHeight and mHalfLength.
    	super(DEFAULT_WIDTH, DEFAULT_LENGTH, DEFAULT_HEIGHT, DEFAULT_FRICTION);
    	
    	// By Pythagoras, a centre lying ballRadius off a face, whose foot on that face is within
    	// the pocket radius of the pocket centre, is at most sqrt(ballRadius squared + R squared)
    	// from that centre; with ballRadius 3 the corner value is 9 + 203.775625 = 212.775625.
    	CORNER_POCKET_BOUNDING_RADIUS_SQR = ballRadius * ballRadius + CORNER_POCKET_RADIUS * CORNER_POCKET_RADIUS;
    	MIDDLE_POCKET_BOUNDING_RADIUS_SQR = ballRadius * ballRadius + MIDDLE_POCKET_RADIUS * MIDDLE_POCKET_RADIUS;
    	
    	initializePocketsPoints();
    }
    
    private void initializePocketsPoints()
    {
    	// Only the 7 interior angles of a quarter arc are tabulated; the 0 and 90 degree end
    	// points are written exactly, so neighbouring arcs meet at identical coordinates.
    	float[] angleSins = new float[POINTS_PER_POCKET_SEGMENT - 1];
    	float[] angleCoss = new float[POINTS_PER_POCKET_SEGMENT - 1];
    	
    	for (int i = 0; i < POINTS_PER_POCKET_SEGMENT - 1; i++)
    	{
    		// Runs from pi/16 for i = 0 up to 7pi/16 for i = 6.
    		final double ANGLE = Math.PI * (i + 1) / (2.0 * POINTS_PER_POCKET_SEGMENT);
    		
    		angleSins[i] = (float)Math.sin(ANGLE);
    		angleCoss[i] = (float)Math.cos(ANGLE);
    	}
    	
    	// Write cursor into mPocketPoints, advanced by every write, so the blocks below must stay
    	// in this order to match the pocket offsets.
    	int indexFlag = 0;
    	
    	// Corner pockets: the first one is built from three quarter arcs
    	mPocketPoints[indexFlag++] = mHalfWidth - CORNER_POCKET_RADIUS;
    	mPocketPoints[indexFlag++] = mHalfHeight;
    	mPocketPoints[indexFlag++] = mHalfLength;
    	
    	// This arc lies in the plane z = mHalfLength around (mHalfWidth, mHalfHeight): at angle a
    	// the point is (mHalfWidth - R cos a, mHalfHeight - R sin a), so it runs to (mHalfWidth,
    	// mHalfHeight - R).
    	for (int i = 0; i < POINTS_PER_POCKET_SEGMENT - 1; i++)
    	{
    		mPocketPoints[indexFlag++] = mHalfWidth - CORNER_POCKET_RADIUS * angleCoss[i];
    		mPocketPoints[indexFlag++] = mHalfHeight - CORNER_POCKET_RADIUS * angleSins[i];
    		mPocketPoints[indexFlag++] = mHalfLength;
    	}
    	
    	mPocketPoints[indexFlag++] = mHalfWidth;
    	mPocketPoints[indexFlag++] = mHalfHeight - CORNER_POCKET_RADIUS;
    	mPocketPoints[indexFlag++] = mHalfLength;
    	
    	// The second arc lies in the plane x = mHalfWidth and swings from the y side to the z side
    	// of the same corner.
    	for (int i = 0; i < POINTS_PER_POCKET_SEGMENT - 1; i++)
    	{
    		mPocketPoints[indexFlag++] = mHalfWidth;
    		mPocketPoints[indexFlag++] = mHalfHeight - CORNER_POCKET_RADIUS * angleCoss[i];
    		mPocketPoints[indexFlag++] = mHalfLength - CORNER_POCKET_RADIUS * angleSins[i];
    	}
    	
    	mPocketPoints[indexFlag++] = mHalfWidth;
    	mPocketPoints[indexFlag++] = mHalfHeight;
    	mPocketPoints[indexFlag++] = mHalfLength - CORNER_POCKET_RADIUS;
    	
    	// The third arc lies in the plane y = mHalfHeight and returns towards the start point.
    	for (int i = 0; i < POINTS_PER_POCKET_SEGMENT - 1; i++)
    	{
    		mPocketPoints[indexFlag++] = mHalfWidth - CORNER_POCKET_RADIUS * angleSins[i];
    		mPocketPoints[indexFlag++] = mHalfHeight;
    		mPocketPoints[indexFlag++] = mHalfLength - CORNER_POCKET_RADIUS * angleCoss[i];
    	}
    	
    	// Repeats the first point, so segment 24 ends where segment 1 starts.
    	mPocketPoints[indexFlag++] = mHalfWidth - CORNER_POCKET_RADIUS;
    	mPocketPoints[indexFlag++] = mHalfHeight;
    	mPocketPoints[indexFlag++] = mHalfLength;
    	
    	// The other seven corner pockets mirror the first one across the axes
    	for (int i = 0; i < ELEMENTS_PER_CORNER_POCKET; i++)
    	{
    		// Pocket 2 copies pocket 1 (floats 0 to 74) with x negated. The loops that follow give
    		// pocket 3 with x and y negated, 4 with y, 5 with z, 6 with x and z, 7 with all three,
    		// and 8 with y and z. Here i % 3 selects the coordinate: 0 is x, 1 is y, 2 is z.
    		if (i % 3 == 0) mPocketPoints[indexFlag++] = -mPocketPoints[i];
    		else mPocketPoints[indexFlag++] = mPocketPoints[i];
    	}
    	
    	for (int i = 0; i < ELEMENTS_PER_CORNER_POCKET; i++)
    	{
    		if (i % 3 == 0 || i % 3 == 1) mPocketPoints[indexFlag++] = -mPocketPoints[i];
    		else mPocketPoints[indexFlag++] = mPocketPoints[i];
    	}
    	
    	for (int i = 0; i < ELEMENTS_PER_CORNER_POCKET; i++)
    	{
    		if (i % 3 == 1) mPocketPoints[indexFlag++] = -mPocketPoints[i];
    		else mPocketPoints[indexFlag++] = mPocketPoints[i];
    	}
    	
    	for (int i = 0; i < ELEMENTS_PER_CORNER_POCKET; i++)
    	{
    		if (i % 3 == 2) mPocketPoints[indexFlag++] = -mPocketPoints[i];
    		else mPocketPoints[indexFlag++] = mPocketPoints[i];
    	}
    	
    	for (int i = 0; i < ELEMENTS_PER_CORNER_POCKET; i++)
    	{
    		if (i % 3 == 0 || i % 3 == 2) mPocketPoints[indexFlag++] = -mPocketPoints[i];
    		else mPocketPoints[indexFlag++] = mPocketPoints[i];
    	}
    	
    	for (int i = 0; i < ELEMENTS_PER_CORNER_POCKET; i++)
    	{
    		mPocketPoints[indexFlag++] = -mPocketPoints[i];
    	}
    	
    	for (int i = 0; i < ELEMENTS_PER_CORNER_POCKET; i++)
    	{
    		if (i % 3 == 1 || i % 3 == 2) mPocketPoints[indexFlag++] = -mPocketPoints[i];
    		else mPocketPoints[indexFlag++] = mPocketPoints[i];
    	}
    	
    	// Middle Pockets: the first one is built from four quarter arcs
    	mPocketPoints[indexFlag++] = mHalfWidth;
    	// The first middle rim surrounds (mHalfWidth, mHalfHeight, 0): two arcs in the plane x =
    	// mHalfWidth form a half circle from z = R to z = -R, and two arcs in the plane y =
    	// mHalfHeight bring it back.
    	mPocketPoints[indexFlag++] = mHalfHeight;
    	mPocketPoints[indexFlag++] = MIDDLE_POCKET_RADIUS;
    	
    	for (int i = 0; i < POINTS_PER_POCKET_SEGMENT - 1; i++)
    	{
    		mPocketPoints[indexFlag++] = mHalfWidth;
    		mPocketPoints[indexFlag++] = mHalfHeight - MIDDLE_POCKET_RADIUS * angleSins[i];
    		mPocketPoints[indexFlag++] = MIDDLE_POCKET_RADIUS * angleCoss[i];
    	}
    	
    	mPocketPoints[indexFlag++] = mHalfWidth;
    	mPocketPoints[indexFlag++] = mHalfHeight - MIDDLE_POCKET_RADIUS;
    	mPocketPoints[indexFlag++] = 0.0f;
    	
    	for (int i = 0; i < POINTS_PER_POCKET_SEGMENT - 1; i++)
    	{
    		mPocketPoints[indexFlag++] = mHalfWidth;
    		mPocketPoints[indexFlag++] = mHalfHeight - MIDDLE_POCKET_RADIUS * angleCoss[i];
    		mPocketPoints[indexFlag++] = -MIDDLE_POCKET_RADIUS * angleSins[i];
    	}
    	
    	mPocketPoints[indexFlag++] = mHalfWidth;
    	mPocketPoints[indexFlag++] = mHalfHeight;
    	mPocketPoints[indexFlag++] = -MIDDLE_POCKET_RADIUS;
    	
    	for (int i = 0; i < POINTS_PER_POCKET_SEGMENT - 1; i++)
    	{
    		mPocketPoints[indexFlag++] = mHalfWidth - MIDDLE_POCKET_RADIUS * angleSins[i];
    		mPocketPoints[indexFlag++] = mHalfHeight;
    		mPocketPoints[indexFlag++] = -MIDDLE_POCKET_RADIUS * angleCoss[i];
    	}
    	
    	mPocketPoints[indexFlag++] = mHalfWidth - MIDDLE_POCKET_RADIUS;
    	mPocketPoints[indexFlag++] = mHalfHeight;
    	mPocketPoints[indexFlag++] = 0.0f;
    	
    	for (int i = 0; i < POINTS_PER_POCKET_SEGMENT - 1; i++)
    	{
    		mPocketPoints[indexFlag++] = mHalfWidth - MIDDLE_POCKET_RADIUS * angleCoss[i];
    		mPocketPoints[indexFlag++] = mHalfHeight;
    		mPocketPoints[indexFlag++] = MIDDLE_POCKET_RADIUS * angleSins[i];
    	}
    	
    	// Closing point equal to the first, giving 33 points and 32 segments.
    	mPocketPoints[indexFlag++] = mHalfWidth;
    	mPocketPoints[indexFlag++] = mHalfHeight;
    	mPocketPoints[indexFlag++] = MIDDLE_POCKET_RADIUS;
    	
    	// The other three middle pockets mirror the first one across the axes
    	for (int i = 0; i < ELEMENTS_PER_MIDDLE_POCKET; i++)
    	{
    		// Pockets 10, 11 and 12 copy pocket 9 from MIDDLE_POCKET_POINTS_START_INDEX with x,
    		// then x and y, then y negated, which leaves the cursor at 996, the array's end.
    		if (i % 3 == 0) mPocketPoints[indexFlag++] = -mPocketPoints[MIDDLE_POCKET_POINTS_START_INDEX + i];
    		else mPocketPoints[indexFlag++] = mPocketPoints[MIDDLE_POCKET_POINTS_START_INDEX + i];
    	}
    	
    	for (int i = 0; i < ELEMENTS_PER_MIDDLE_POCKET; i++)
    	{
    		if (i % 3 == 0 || i % 3 == 1) mPocketPoints[indexFlag++] = -mPocketPoints[MIDDLE_POCKET_POINTS_START_INDEX + i];
    		else mPocketPoints[indexFlag++] = mPocketPoints[MIDDLE_POCKET_POINTS_START_INDEX + i];
    	}
    	
    	for (int i = 0; i < ELEMENTS_PER_MIDDLE_POCKET; i++)
    	{
    		if (i % 3 == 1) mPocketPoints[indexFlag++] = -mPocketPoints[MIDDLE_POCKET_POINTS_START_INDEX + i];
    		else mPocketPoints[indexFlag++] = mPocketPoints[MIDDLE_POCKET_POINTS_START_INDEX + i];
    	}
    	
    }
    
    /**
     * The result is the box time when no pocket is near the wall hit, else the pocket rim time.
     * With a pocket near but none of its rim segments hit, it is infinite.
     */
    @Override
    public float calcCollisionTime(final Sphere sphere, final float[] collisionNormal)
    {
        // The box call runs first; whatever it leaves in collisionNormal stays there unless a rim
        // hit overwrites it.
        final float boxCollisionTime = super.calcCollisionTime(sphere, collisionNormal);
    	return checkPocketsCollision(sphere, boxCollisionTime, collisionNormal);
    }
    
    private float checkPocketsCollision(final Sphere sphere, final float boxCollisionTime, final float[] collisionNormal)
    {
    	float collisionTime = boxCollisionTime;
    	
    	// An infinite box time is returned as it is.
    	if (!Float.isInfinite(boxCollisionTime))
    	{
        	float pocketCollisionTime = boxCollisionTime;
        	
        	// Centre position at the box hit time, assuming straight-line motion at mVelocity;
        	// this point alone decides which pocket, if any, is tested.
        	float x = sphere.mLocation[0] + sphere.mVelocity[0] * boxCollisionTime;
			float y = sphere.mLocation[1] + sphere.mVelocity[1] * boxCollisionTime;
			float z = sphere.mLocation[2] + sphere.mVelocity[2] * boxCollisionTime;
			
			// Splits z into three bands: beyond a quarter length on either side a corner pocket is
			// tested, and between them a middle pocket; if mLength is 254 the bounds are plus and
			// minus 63.5.
			final float QUATER_LENGTH = mLength * 0.25f;
			
			// The signs of x and y then pick the pocket, with a zero coordinate counting as
			// negative; for example x = 120, y = -60, z = 125 selects pocket 4, centred at
			// (mHalfWidth, -mHalfHeight, mHalfLength).
			if (z > QUATER_LENGTH)
			{
				if (x > 0.0f)
				{
					if (y > 0.0f)
					{
						// The offsets passed are the hit point minus the pocket centre.
						if (Sphere.isPointInSphere(x - mHalfWidth, y - mHalfHeight, z - mHalfLength, CORNER_POCKET_BOUNDING_RADIUS_SQR))
						{
							pocketCollisionTime = calcPocketCollisionTime(sphere, 1, collisionNormal);
						}
					}
					else
					{
						if (Sphere.isPointInSphere(x - mHalfWidth, y + mHalfHeight, z - mHalfLength, CORNER_POCKET_BOUNDING_RADIUS_SQR))
						{
							pocketCollisionTime = calcPocketCollisionTime(sphere, 4, collisionNormal);
						}
					}
				}
				else
				{
					if (y > 0.0f)
					{
						if (Sphere.isPointInSphere(x + mHalfWidth, y - mHalfHeight, z - mHalfLength, CORNER_POCKET_BOUNDING_RADIUS_SQR))
						{
							pocketCollisionTime = calcPocketCollisionTime(sphere, 2, collisionNormal);
						}
					}
					else
					{
						if (Sphere.isPointInSphere(x + mHalfWidth, y + mHalfHeight, z - mHalfLength, CORNER_POCKET_BOUNDING_RADIUS_SQR))
						{
							pocketCollisionTime = calcPocketCollisionTime(sphere, 3, collisionNormal);
						}
					}
				}
			}
			else if (z < -QUATER_LENGTH)
			{
				if (x > 0.0f)
				{
					if (y > 0.0f)
					{
						if (Sphere.isPointInSphere(x - mHalfWidth, y - mHalfHeight, z + mHalfLength, CORNER_POCKET_BOUNDING_RADIUS_SQR))
						{
							pocketCollisionTime = calcPocketCollisionTime(sphere, 5, collisionNormal);
						}
					}
					else
					{
						if (Sphere.isPointInSphere(x - mHalfWidth, y + mHalfHeight, z + mHalfLength, CORNER_POCKET_BOUNDING_RADIUS_SQR))
						{
							pocketCollisionTime = calcPocketCollisionTime(sphere, 8, collisionNormal);
						}
					}
				}
				else
				{
					if (y > 0.0f)
					{
						if (Sphere.isPointInSphere(x + mHalfWidth, y - mHalfHeight, z + mHalfLength, CORNER_POCKET_BOUNDING_RADIUS_SQR))
						{
							pocketCollisionTime = calcPocketCollisionTime(sphere, 6, collisionNormal);
						}
					}
					else
					{
						if (Sphere.isPointInSphere(x + mHalfWidth, y + mHalfHeight, z + mHalfLength, CORNER_POCKET_BOUNDING_RADIUS_SQR))
						{
							pocketCollisionTime = calcPocketCollisionTime(sphere, 7, collisionNormal);
						}
					}
				}
			}
			else
			{
				// Middle pockets sit at z = 0, so z is passed unshifted.
				if (x > 0.0f)
				{
					if (y > 0.0f)
					{
						if (Sphere.isPointInSphere(x - mHalfWidth, y - mHalfHeight, z, MIDDLE_POCKET_BOUNDING_RADIUS_SQR))
						{
							pocketCollisionTime = calcPocketCollisionTime(sphere, 9, collisionNormal);
						}
					}
					else
					{
						if (Sphere.isPointInSphere(x - mHalfWidth, y + mHalfHeight, z, MIDDLE_POCKET_BOUNDING_RADIUS_SQR))
						{
							pocketCollisionTime = calcPocketCollisionTime(sphere, 12, collisionNormal);
						}
					}
				}
				else
				{
					if (y > 0.0f)
					{
						if (Sphere.isPointInSphere(x + mHalfWidth, y - mHalfHeight, z, MIDDLE_POCKET_BOUNDING_RADIUS_SQR))
						{
							pocketCollisionTime = calcPocketCollisionTime(sphere, 10, collisionNormal);
						}
					}
					else
					{
						if (Sphere.isPointInSphere(x + mHalfWidth, y + mHalfHeight, z, MIDDLE_POCKET_BOUNDING_RADIUS_SQR))
						{
							pocketCollisionTime = calcPocketCollisionTime(sphere, 11, collisionNormal);
						}
					}
				}
			}
			
			// This stays the box time when the hit point lies outside every bounding sphere.
			collisionTime = pocketCollisionTime;
    	}
    	
    	return collisionTime;
    }
    
    // Pockets 1 to 8 are the corner pockets, 9 to 12 the middle pockets.
    public float calcPocketCollisionTime(final Sphere sphere, final int pocketNumber, final float[] collisionNormal)
    {
		// pointsNum counts segments, one fewer than points, because segment i runs from point i to
		// point i + 1; the repeated closing point keeps index + 5 inside the pocket's own block.
		// Pocket 10, for instance, starts at 600 + 99 = 699 and has 32 segments.
		int pointsOffset, pointsNum;
		
		if (pocketNumber < 9)
		{
			pointsOffset = (pocketNumber - 1) * ELEMENTS_PER_CORNER_POCKET;
			pointsNum = POINTS_PER_CORNER_POCKET - 1;
		}
		else
		{
			pointsOffset = MIDDLE_POCKET_POINTS_START_INDEX + (pocketNumber - 9) * ELEMENTS_PER_MIDDLE_POCKET;
			pointsNum = POINTS_PER_MIDDLE_POCKET - 1;
		}
		
		// Infinity stands for no hit; the strict comparison below keeps the earlier segment on a
		// tie, and min_t_index is the float offset of the winning segment's start point.
		float min_t = Float.POSITIVE_INFINITY;
		int min_t_index = 0;
		
    	for (int i = 0; i < pointsNum; i++)
    	{
    		int index = pointsOffset + i * 3;
    		
    		// Each segment is passed as its start point and the vector to the next point.
    		float t = sphere.calcLineCollisionTime(mPocketPoints[index], mPocketPoints[index + 1], mPocketPoints[index + 2], mPocketPoints[index + 3] - mPocketPoints[index], mPocketPoints[index + 4] - mPocketPoints[index + 1], mPocketPoints[index + 5] - mPocketPoints[index + 2]);
    		
    		if (t < min_t)
    		{
    			min_t = t;
    			min_t_index = index;
    		}
    	}
    	
    	// collisionNormal is written only when some segment was hit.
    	if (min_t < Float.POSITIVE_INFINITY)
    	{
    		// Find collision normal:
    		float x0 = sphere.mLocation[0] + sphere.mVelocity[0] * min_t;
    		float y0 = sphere.mLocation[1] + sphere.mVelocity[1] * min_t;
    		float z0 = sphere.mLocation[2] + sphere.mVelocity[2] * min_t;
    		
    		float l = mPocketPoints[min_t_index + 3] - mPocketPoints[min_t_index];
    		float m = mPocketPoints[min_t_index + 4] - mPocketPoints[min_t_index + 1];
    		float n = mPocketPoints[min_t_index + 5] - mPocketPoints[min_t_index + 2];
    		
    		// Projects the vector from segment start A to centre P onto the direction d: t = (P -
    		// A)·d / |d|^2 is the parameter of the closest point on the line through the segment.
    		float t = (((x0 - mPocketPoints[min_t_index]) * l + (y0 - mPocketPoints[min_t_index + 1]) * m + (z0 - mPocketPoints[min_t_index + 2]) * n) / (l * l + m * m + n * n));
    		
    		// Subtracting d * t leaves the perpendicular from that line to the centre; for example
    		// A = (0,0,0), d = (2,0,0) and P = (1,3,0) give t = 0.5 and a normal of (0,3,0).
    		collisionNormal[0] = (x0 - mPocketPoints[min_t_index]) - l * t;
    		collisionNormal[1] = (y0 - mPocketPoints[min_t_index + 1]) - m * t;
    		collisionNormal[2] = (z0 - mPocketPoints[min_t_index + 2]) - n * t;
    		
    		// Vector.normalize is applied, so only the direction is handed back.
    		Vector.normalize(collisionNormal);
    	}
    	
    	// Infinity when no segment is hit, which checkPocketsCollision then returns in place of
    	// the box time.
    	return min_t;
    }
    
}
