/*
 * Converts between numeric threshold-crossing parameters (layer rate, monitoring location,
 * parameter name, threshold watermark, granularity) and their string codes, using the static
 * tables of the autoTca mapping classes. The single-field lookups pass straight through to those
 * classes. mapTcaProbCause builds a probable-cause code by joining layer, location, parameter and
 * watermark strings, the literal "cTHR" and a granularity string, along with a readable
 * description. mapTcaProbCauseElements parses such a code back into a TcaParams: it collects
 * prefix candidates for each part and accepts the first combination whose rebuilt string equals
 * the input exactly. Both methods keep their working data in locals, so calls do not affect each
 * other.
 */
package com.pelsalio.oms.fmx.util;

import com.pelsalio.oms.mapping.fmx.autoTcaGranularityMap;
import com.pelsalio.oms.mapping.fmx.autoTcaLayerMap;
import com.pelsalio.oms.mapping.fmx.autoTcaLocationMap;
import com.pelsalio.oms.mapping.fmx.autoTcaParameterMap;
import com.pelsalio.oms.mapping.fmx.autoTcaWatermarkMap;

import java.util.Iterator;
import java.util.Vector;

public class FMXTcaMap {

	private static FMXTcaMap _Instance;
	private autoTcaGranularityMap granularityMap = new autoTcaGranularityMap();
	private autoTcaLayerMap layerMap = new autoTcaLayerMap();
	private autoTcaLocationMap locationMap = new autoTcaLocationMap();
	private autoTcaParameterMap parameterMap = new autoTcaParameterMap();
	private autoTcaWatermarkMap watermarkMap = new autoTcaWatermarkMap();

	/**
	 * Decoded numeric fields of one probable-cause code, fixed once built; the constructor takes
	 * granularity before watermark.
	 */
	public class TcaParams {
		private short layerRate;
		private short paramName;
		private short location;
		private short granularity;
		private short waterMark;

		public TcaParams(short layerRate, short paramName, short location,
				short granularity, short waterMark) {
			this.layerRate = layerRate;
			this.paramName = paramName;
			this.location = location;
			this.granularity = granularity;
			this.waterMark = waterMark;
		}

		public short getLayerRate() {
			return this.layerRate;
		}

		public short getParameterLocation() {
			return this.location;
		}

		public short getParameterName() {
			return this.paramName;
		}

		public short getGranularity() {
			return granularity;
		}

		public short getThresholdWaterMark() {
			return this.waterMark;
		}
	}

	/**
	 * Pairs a generated probable-cause code with its space-separated readable description, as
	 * returned by mapTcaProbCause.
	 */
	public class TcaProbableCause {
		private String probableCause;
		private String description;

		public TcaProbableCause(String probableCause, String description) {
			this.probableCause = probableCause;
			this.description = description;
		}

		public String getProbableCause() {
			return this.probableCause;
		}

		public String getDescription() {
			return this.description;
		}
	}

	/**
	 * Lazily creates the single instance; synchronized so that concurrent first calls cannot
	 * create two.
	 */
	public static synchronized FMXTcaMap getInstance() {
		if (_Instance == null) {
			_Instance = new FMXTcaMap();
		}
		return _Instance;
	}

	public String mapLayerRateToLayerString(short layerRate) {
		return autoTcaLayerMap.map_LayerRateToLayerString(layerRate);
	}

	public String mapLayerRateToText(short layerRate) {
		return autoTcaLayerMap.map_LayerRateToText(layerRate);
	}

	public String mapThresholdWaterMarkToWatermarkString(
			short thresholdWaterMark) {
		return autoTcaWatermarkMap
				.map_ThresholdWaterMarkToWatermarkString(thresholdWaterMark);
	}

	public String mapThresholdWaterMarkToText(short thresholdWaterMark) {
		return autoTcaWatermarkMap
				.map_ThresholdWaterMarkToText(thresholdWaterMark);
	}

	public short mapWatermarkStringToThresholdWaterMark(String watermarkString) {
		return autoTcaWatermarkMap
				.map_WatermarkStringToThresholdWaterMark(watermarkString);
	}

	public String mapWatermarkStringToText(String watermarkString) {
		return autoTcaWatermarkMap.map_WatermarkStringToText(watermarkString);
	}

	public String mapGranularityToGranularityString(short granularity) {
		return autoTcaGranularityMap
				.map_GranularityToGranularityString(granularity);
	}

	public String mapGranularityToText(short granularity) {
		return autoTcaGranularityMap.map_GranularityToText(granularity);
	}

	public short mapGranularityStringToGranularity(String granularityString) {
		return autoTcaGranularityMap
				.map_GranularityStringToGranularity(granularityString);
	}

	public String mapGranularityStringToText(String granularityString) {
		return autoTcaGranularityMap
				.map_GranularityStringToText(granularityString);
	}

	public String mapMonitoringLocationToLocationstring(
			short monitoringLocation) {
		return autoTcaLocationMap
				.map_MonitoringLocationToLocationstring(monitoringLocation);
	}

	public String mapMonitoringLocationToText(short monitoringLocation) {
		return autoTcaLocationMap.map_MonitoringLocationToText(monitoringLocation);
	}

	public short mapLocationstringToMonitoringLocation(String locationstring) {
		return autoTcaLocationMap.map_LocationstringToMonitoringLocation(locationstring);
	}

	public String mapLocationstringToText(String locationstring) {
		return autoTcaLocationMap.map_LocationstringToText(locationstring);
	}

	public String mapParameterNameToParameterString(short parameterName) {
		return autoTcaParameterMap
				.map_ParameterNameToParameterString(parameterName);
	}

	public String mapParameterNameToText(short parameterName) {
		return autoTcaParameterMap.map_ParameterNameToText(parameterName);
	}

	public short mapParameterStringToParameterName(String parameterString) {
		return autoTcaParameterMap
				.map_ParameterStringToParameterName(parameterString);
	}

	public String mapParameterStringToText(String parameterString) {
		return autoTcaParameterMap.map_ParameterStringToText(parameterString);
	}

	/**
	 * Returns null when the last two characters are no known granularity string or when no
	 * candidate combination rebuilds the code exactly; a null probCause throws
	 * NullPointerException at the first startsWith.
	 */
	public FMXTcaMap.TcaParams mapTcaProbCauseElements(String probCause) {

		Vector layerRateIndex = new Vector();
		Vector locationIndex = new Vector();
		Vector waterMarkIndex = new Vector();
		Vector paramNameIndex = new Vector();

		// A code starting with "NA" takes only the first layer entry whose LayerRate is 2, without
		// checking that entry's LayerString against the code; any other code takes every layer
		// entry whose LayerString is a prefix, so overlapping layer strings can all become
		// candidates.
		if (probCause.startsWith("NA")) {
			for (int i = 0; i < autoTcaLayerMap.autoTcaLayerMapVector.length; ++i) {
				if (autoTcaLayerMap.autoTcaLayerMapVector[i].LayerRate != 2) continue;
				layerRateIndex.addElement(new Integer(i));
				break;
			}
		} else {
			for (int i = 0; i < autoTcaLayerMap.autoTcaLayerMapVector.length; ++i) {
				String layer = autoTcaLayerMap.autoTcaLayerMapVector[i].LayerString;
				if (!probCause.startsWith(layer))
					continue;
				layerRateIndex.addElement(new Integer(i));
			}
		}

		// For each layer candidate, every location string that prefixes the rest of the code is
		// recorded, and layer candidates with no such location are removed through the iterator.
		// locationIndex is one shared list rather than one per layer, so later loops pair every
		// layer with every location and entries can repeat.
		Iterator iter = layerRateIndex.iterator();
		while (iter.hasNext()) {
			int i = ((Integer) iter.next()).intValue();
			String layer = autoTcaLayerMap.autoTcaLayerMapVector[i].LayerString;
			String tmpLoc = probCause.substring(layer.length());
			boolean match = false;

			for (int j = 0; j < autoTcaLocationMap.autoTcaLocationMapVector.length; ++j) {
				String loc = autoTcaLocationMap.autoTcaLocationMapVector[j].Locationstring;
				if (!tmpLoc.startsWith(loc))
					continue;
				locationIndex.addElement(new Integer(j));
				match = true;
			}
			if (match)
				continue;
			iter.remove();
		}

		// Parameter matching starts after the layer and location lengths; a layer string of length
		// 3 and a location of length 2 give prefixLength 5. Pairings that do not belong together
		// may add extra candidates, and the exact comparison at the end discards any combination
		// that does not rebuild the code.
		for (int i = 0; i < layerRateIndex.size(); ++i) {
			for (int j = 0; j < locationIndex.size(); ++j) {
				int l = ((Integer) layerRateIndex.elementAt(i)).intValue();
				int m = ((Integer) locationIndex.elementAt(j)).intValue();
				int prefixLength = autoTcaLayerMap.autoTcaLayerMapVector[l].LayerString
						.length();
				prefixLength += autoTcaLocationMap.autoTcaLocationMapVector[m].Locationstring
						.length();
				String tmpParam = probCause.substring(prefixLength);

				for (int k = 0; k < autoTcaParameterMap.autoTcaParameterMapVector.length; ++k) {
					String param = autoTcaParameterMap.autoTcaParameterMapVector[k].ParameterString;
					if (!tmpParam.startsWith(param))
						continue;
					paramNameIndex.addElement(new Integer(k));
				}
			}
		}

		// Watermark candidates are gathered the same way, after the combined layer, location and
		// parameter prefix.
		for (int i = 0; i < layerRateIndex.size(); ++i) {
			for (int j = 0; j < locationIndex.size(); ++j) {
				for (int k = 0; k < paramNameIndex.size(); ++k) {
					int l = ((Integer) layerRateIndex.elementAt(i)).intValue();
					int m = ((Integer) locationIndex.elementAt(j)).intValue();
					int n = ((Integer) paramNameIndex.elementAt(k)).intValue();
					int prefixLength = autoTcaLayerMap.autoTcaLayerMapVector[l].LayerString
							.length();
					prefixLength += autoTcaLocationMap.autoTcaLocationMapVector[m].Locationstring
							.length();
					prefixLength += autoTcaParameterMap.autoTcaParameterMapVector[n].ParameterString
							.length();
					String tmpWmark = probCause.substring(prefixLength);

					for (int s = 0; s < autoTcaWatermarkMap.autoTcaWatermarkMapVector.length; ++s) {
						String wmark = autoTcaWatermarkMap.autoTcaWatermarkMapVector[s].WatermarkString;
						if (!tmpWmark.startsWith(wmark))
							continue;
						waterMarkIndex.addElement(new Integer(s));
					}
				}
			}
		}

		// Only the length of "XX" matters, so the granularity is taken from the last two
		// characters. A 20-character code gives lastIndx 18; a 1-character code gives -1, clamped
		// to 0, so the whole string is compared.
		String tmpGran = "XX";
		String strGran = null;
		int lastIndx = probCause.length() - tmpGran.length();
		if (lastIndx < 0) {
			lastIndx = 0;
		}

		strGran = probCause.substring(lastIndx);
		int granIndx = -1;

		// The first granularity entry whose string equals the suffix is used; if none does,
		// granIndx stays -1 and the method returns null without trying any combination.
		for (int i = 0; i < autoTcaGranularityMap.autoTcaGranularityMapVector.length; ++i) {
			if (!strGran
					.equals(autoTcaGranularityMap.autoTcaGranularityMapVector[i].GranularityString))
				continue;
			granIndx = i;
			break;
		}

		// Tries every layer, location, parameter and watermark candidate, rebuilding the full code
		// with "cTHR" before the granularity string, the same layout mapTcaProbCause produces. The
		// first exact match is kept, and the breaks at each loop level stop the search there.
		FMXTcaMap.TcaParams tcaParams = null;
		if (granIndx != -1) {
			for (int i = 0; i < layerRateIndex.size(); ++i) {
				for (int j = 0; j < locationIndex.size(); ++j) {
					for (int k = 0; k < paramNameIndex.size(); ++k) {
						for (int l = 0; l < waterMarkIndex.size(); ++l) {
							int m = ((Integer) layerRateIndex.elementAt(i)).intValue();
							int n = ((Integer) locationIndex.elementAt(j)).intValue();
							int p = ((Integer) paramNameIndex.elementAt(k)).intValue();
							int q = ((Integer) waterMarkIndex.elementAt(l)).intValue();
							String genPC = autoTcaLayerMap.autoTcaLayerMapVector[m].LayerString;
							genPC = genPC + autoTcaLocationMap.autoTcaLocationMapVector[n].Locationstring;
							genPC = genPC + autoTcaParameterMap.autoTcaParameterMapVector[p].ParameterString;
							genPC = genPC + autoTcaWatermarkMap.autoTcaWatermarkMapVector[q].WatermarkString;
							genPC = genPC + "cTHR";
							genPC = genPC
									+ autoTcaGranularityMap.autoTcaGranularityMapVector[granIndx].GranularityString;

							if ((probCause.equals(genPC))) {
								tcaParams = new FMXTcaMap.TcaParams(
										autoTcaLayerMap.autoTcaLayerMapVector[m].LayerRate,
										autoTcaParameterMap.autoTcaParameterMapVector[p].ParameterName,
										autoTcaLocationMap.autoTcaLocationMapVector[n].MonitoringLocation,
										autoTcaGranularityMap.autoTcaGranularityMapVector[granIndx].Granularity,
										autoTcaWatermarkMap.autoTcaWatermarkMapVector[q].ThresholdWaterMark);

								break;
							}
						}
						if (tcaParams != null)
							break;

					}
					if (tcaParams != null)
						break;

				}
				if (tcaParams != null)
					break;

			}

		}

		// The vectors are local, so clearing them does not affect the returned TcaParams.
		layerRateIndex.clear();
		locationIndex.clear();
		paramNameIndex.clear();
		waterMarkIndex.clear();

		return tcaParams;
	}

	/**
	 * Reverse of mapTcaProbCauseElements; note the arguments put watermark before granularity,
	 * unlike the TcaParams constructor. Each part uses the first table entry with an equal numeric
	 * value. A missing part adds "Unk" to the code and an "Unknown ..." phrase to the description,
	 * so the result is never null.
	 */
	public FMXTcaMap.TcaProbableCause mapTcaProbCause(short layerRate,
			short paramName, short location, short waterMark, short granularity) {

		StringBuilder probCause = new StringBuilder("");
		StringBuilder alarmDesc = new StringBuilder("");
		int i = 0;
		while (i < autoTcaLayerMap.autoTcaLayerMapVector.length) {
			if (layerRate == autoTcaLayerMap.autoTcaLayerMapVector[i].LayerRate) {

				probCause = new StringBuilder(
						autoTcaLayerMap.autoTcaLayerMapVector[i].LayerString);
				alarmDesc = new StringBuilder(
						autoTcaLayerMap.autoTcaLayerMapVector[i].Text);
				break;
			}
			++i;
		}
		// The loop leaves i equal to the table length only when nothing matched. An unknown layer
		// starts the description with no leading space, while each later part is prefixed with
		// one.
		if (i >= autoTcaLayerMap.autoTcaLayerMapVector.length) {
			alarmDesc = new StringBuilder("Unknown Layer");
			probCause = new StringBuilder("Unk");
		}

		i = 0;
		while (i < autoTcaLocationMap.autoTcaLocationMapVector.length) {
			if (location == autoTcaLocationMap.autoTcaLocationMapVector[i].MonitoringLocation) {
				probCause
						.append(autoTcaLocationMap.autoTcaLocationMapVector[i].Locationstring);
				alarmDesc.append(" ");
				alarmDesc
						.append(autoTcaLocationMap.autoTcaLocationMapVector[i].Text);
				break;
			}
			++i;
		}
		if (i >= autoTcaLocationMap.autoTcaLocationMapVector.length) {
			alarmDesc.append(" Unknown Location");
			probCause.append("Unk");
		}

		i = 0;
		while (i < autoTcaParameterMap.autoTcaParameterMapVector.length) {
			if (paramName == autoTcaParameterMap.autoTcaParameterMapVector[i].ParameterName) {

				probCause
						.append(autoTcaParameterMap.autoTcaParameterMapVector[i].ParameterString);
				alarmDesc.append(" ");
				alarmDesc
						.append(autoTcaParameterMap.autoTcaParameterMapVector[i].Text);

				break;
			}

			++i;
		}

		if (i >= autoTcaParameterMap.autoTcaParameterMapVector.length) {
			alarmDesc.append(" Unknown Parameter");
			probCause.append("Unk");
		}

		i = 0;
		while (i < autoTcaWatermarkMap.autoTcaWatermarkMapVector.length) {
			if (waterMark == autoTcaWatermarkMap.autoTcaWatermarkMapVector[i].ThresholdWaterMark) {

				probCause
						.append(autoTcaWatermarkMap.autoTcaWatermarkMapVector[i].WatermarkString);
				alarmDesc.append(" ");
				alarmDesc
						.append(autoTcaWatermarkMap.autoTcaWatermarkMapVector[i].Text);

				break;
			}
			++i;
		}
		if (i >= autoTcaWatermarkMap.autoTcaWatermarkMapVector.length) {
			alarmDesc.append(" Unknown Watermark");
			probCause.append("Unk");

		}
		// "cTHR" goes between watermark and granularity whether or not either was found. For
		// example, an unknown parameter yields layer + location + "Unk" + watermark + "cTHR" +
		// granularity, with " Unknown Parameter" in the description.
		probCause.append("cTHR");

		i = 0;
		while (i < autoTcaGranularityMap.autoTcaGranularityMapVector.length) {
			if (granularity == autoTcaGranularityMap.autoTcaGranularityMapVector[i].Granularity) {

				probCause
						.append(autoTcaGranularityMap.autoTcaGranularityMapVector[i].GranularityString);
				alarmDesc.append(" ");
				alarmDesc
						.append(autoTcaGranularityMap.autoTcaGranularityMapVector[i].Text);
				break;
			}
			++i;
		}
		if (i >= autoTcaGranularityMap.autoTcaGranularityMapVector.length) {
			alarmDesc.append(" Unknown Granularity");
			probCause.append("Unk");
		}

		return new FMXTcaMap.TcaProbableCause(probCause.toString(),
				alarmDesc.toString());
	}

	private FMXTcaMap() {

	}
}
