/*
 * Records touch samples into a shared TraceStats, updating the x and y bounds and a count of
 * pen-up samples as each point is added. The points can be exported as text lines of
 * x,y,action,time, either returned as a string or written to a file. A sampling rate in points per
 * second can be derived from their timestamps.
 */
package cn.veltanix.sign.android.api.sign.image;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 记录轨迹
 */
public final class PointTrace {
	private TraceStats stats;

	public PointTrace() {
		stats = new TraceStats();
	}

	// 增加点
	private void addPoint(TracePoint pt) {
		stats.points.add(pt);
	}

	// 点数
	public final int size() {
		// A null list counts as zero points.
		return stats.points == null ? 0 : stats.points.size();
	}

	// 清除
	public final void clear() {
		stats.clear();
	}

	// 记录
	public final void record(int x, int y, int action, long time) {
		if (x > stats.maxX)
			stats.maxX = x;
		if (x < stats.minX)
			stats.minX = x;
		if (y > stats.maxY)
			stats.maxY = y;
		if (y < stats.minY)
			stats.minY = y;
		// Action -1 marks a pen-up sample.
		if (action == -1)
			stats.penUps++;
		addPoint(new TracePoint(x, y, action, time));
	}

	// 状态
	public final TraceStats getStats() {
		return stats;
	}

	// 计算取样率
	private int computeSampleRate() {
		ArrayList<TracePoint> arraylist = stats.points;
		int i = arraylist.size();
		// Needs more than two points. For example, 101 points spanning 2000 ms give 101000 / 2000
		// = 50.
		if (i > 2) {
			long diff = ((TracePoint) arraylist.get(i - 1)).time
					- ((TracePoint) arraylist.get(0)).time;
			return (int) ((long) (i * 1000) / diff);
		} else {
			return 0;
		}
	}

	// 保存到文件
	@SuppressWarnings("unused")
	private void saveToFile(String filename) {
		File file = new File(filename);
		try {
			file.createNewFile();
			FileOutputStream out = new FileOutputStream(file);
			StringBuffer buf = new StringBuffer();
			ArrayList<TracePoint> arraylist = stats.points;
			// Writes one line per point, in recording order.
			String format = "%s,%s,%s,%s\n";
			Iterator<TracePoint> iterator = arraylist.iterator();
			while (iterator.hasNext()) {
				TracePoint pt = (TracePoint) iterator.next();
				buf.append(String.format(format,
						new Object[] { Integer.valueOf(pt.x),
								Integer.valueOf(pt.y),
								Integer.valueOf(pt.action),
								Long.valueOf(pt.time) }));
			}

			out.write(buf.toString().getBytes());
			out.flush();
			out.close();
			// Points are dropped after a successful write, so a second save holds only later
			// points. The bounds and pen-up count in stats are left as they were.
			arraylist.clear();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// 点集
	@SuppressWarnings("unused")
	private ArrayList<TracePoint> getPoints() {
		return stats.points;
	}

	// 转换文本
	public final String toText() {
		// Unlike saveToFile, this keeps the points.
		ArrayList<TracePoint> arraylist = stats.points;

		StringBuffer buf = new StringBuffer();

		String format = "%s,%s,%s,%s\n";
		Iterator<TracePoint> iterator = arraylist.iterator();
		while (iterator.hasNext()) {
			TracePoint pt = (TracePoint) iterator.next();
			buf.append(String.format(format,
					new Object[] { Integer.valueOf(pt.x), Integer.valueOf(pt.y),
							Integer.valueOf(pt.action), Long.valueOf(pt.time) }));
		}
		return buf.toString();
	}
}
