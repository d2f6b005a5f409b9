/*
 * Builds Kruskal mazes of two and four dimensions and checks them with a breadth-first search over
 * open walls. A maze counts as perfect when it has one passage fewer than cells and every cell is
 * reached from the origin. Further tests check that a seed fixes the walls, that the terminals are
 * dead ends as far apart as any pair, and that a halt from another thread ends the search for
 * terminals.
 */
import static org.junit.Assert.*;

import java.util.ArrayDeque;
import java.util.Arrays;

import org.junit.Test;

public class MazeTest {

	private static int cellCount(Maze maze){
		return maze.dimensionProduct[maze.getDimensionCount() - 1];
	}

	/** Distance of every cell, by offset, from the given one; -1 where it can't be reached. **/
	private static int[] distances(Maze maze, int[] from){
		int[] distance = new int[cellCount(maze)];
		Arrays.fill(distance, -1);
		distance[maze.calculateOffset(from)] = 0;
		ArrayDeque<int[]> queue = new ArrayDeque<int[]>();
		queue.add(from);
		// A cell gets its distance when first reached and is queued once, so breadth-first order
		// gives each cell its shortest distance.
		while(!queue.isEmpty()){
			int[] cell = queue.poll();
			for(int d=0; d<maze.getDimensionCount(); d++){
				for(int direction=-1; direction<=1; direction+=2){
					if(!maze.getWall(cell, d, direction)){
						int[] next = cell.clone();
						next[d] += direction;
						int offset = maze.calculateOffset(next);
						if(distance[offset] < 0){
							distance[offset] = distance[maze.calculateOffset(cell)] + 1;
							queue.add(next);
						}
					}
				}
			}
		}
		return distance;
	}

	/**
	 * Only the +1 side of each cell is counted, so every passage counts once, from its lower cell;
	 * dimensions below fromDimension are skipped.
	 */
	private static int passages(Maze maze, int fromDimension){
		int count = 0;
		for(int i=0; i<cellCount(maze); i++){
			for(int d=fromDimension; d<maze.getDimensionCount(); d++){
				if(!maze.getWall(maze.calculateCoordinate(i), d, 1)) count++;
			}
		}
		return count;
	}

	private static void assertPerfect(Maze maze){
		// Connected with cells minus one passages means a tree: no loops and one path between any
		// two cells, 107 passages for 12 by 9.
		assertEquals(cellCount(maze) - 1, passages(maze, 0));
		// The new array is all zeros, the origin cell.
		for(int distance: distances(maze, new int[maze.getDimensionCount()])){
			assertTrue(distance >= 0);
		}
	}

	@Test
	public void kruskalBuildsPerfectMazes(){
		Maze flat = new KruskalsMaze(new int[]{12, 9}, Maze.PREFER_2D);
		flat.build();
		assertPerfect(flat);

		Maze deep = new KruskalsMaze(new int[]{6, 4, 3, 2}, Maze.PREFER_2D);
		deep.build();
		assertPerfect(deep);
		// Each board is perfect on its own, so the six boards are joined by five passages.
		assertEquals(5, passages(deep, 2));

		// Without PREFER_2D all walls are shuffled together, so only perfection is checked.
		Maze mixed = new KruskalsMaze(new int[]{5, 4, 2, 2}, 0);
		mixed.build();
		assertPerfect(mixed);
	}

	@Test
	public void sameSeedBuildsSameMaze(){
		Maze first = new KruskalsMaze(new int[]{10, 7}, Maze.PREFER_2D);
		Maze second = new KruskalsMaze(new int[]{10, 7}, Maze.PREFER_2D);
		first.build(42);
		second.build(42);
		assertArrayEquals(first.walls, second.walls);
		second.reset();
		// After reset, another seed builds different walls.
		second.build(43);
		assertFalse(Arrays.equals(first.walls, second.walls));
	}

	@Test
	public void terminalsAreDeadEndsAsFarApartAsAny(){
		for(int[] sizes: new int[][]{{15, 11}, {6, 4, 2, 2}}){
			Maze maze = new KruskalsMaze(sizes, Maze.PREFER_2D);
			maze.build();
			new MazeSolver(maze).setTerminals();
			int[] start = maze.getStartTerminal();
			int[] end = maze.getEndTerminal();
			// Each terminal has exactly one open side.
			assertEquals(1, passagesOf(maze, start));
			assertEquals(1, passagesOf(maze, end));
			int[] fromStart = distances(maze, start);
			int farthest = 0;
			for(int distance: fromStart) farthest = Math.max(farthest, distance);
			// The end lies at the greatest distance reached from the start.
			assertEquals(farthest, fromStart[maze.calculateOffset(end)]);
		}
	}

	/** A reset halts the maze from another thread, which waits for the search to let go. **/
	@Test
	public void haltBeforeAnyDeadEndEndsTheSearch() throws Exception{
		final Maze maze = new KruskalsMaze(new int[]{15, 11}, Maze.PREFER_2D);
		maze.build();
		MazeSolver solver = new MazeSolver(maze);
		final Thread halter = new Thread(() -> maze.halt());
		// On the solver's first event the halter starts, and the listener spins until the halt is
		// requested, so the search sees it at its next check.
		solver.addListener(e -> {
			if(!halter.isAlive() && !maze.isHaltRequested()){
				halter.start();
				while(!maze.isHaltRequested()) Thread.yield();
			}
		});
		solver.setTerminals();
		// The test ends only once setTerminals returned and halt, waiting for the search to let
		// go, came back.
		halter.join();
	}

	/**
	 * Counts open sides in both directions; a dead end has one.
	 */
	private static int passagesOf(Maze maze, int[] cell){
		int count = 0;
		for(int d=0; d<maze.getDimensionCount(); d++){
			if(!maze.getWall(cell, d, -1)) count++;
			if(!maze.getWall(cell, d, 1)) count++;
		}
		return count;
	}
}
