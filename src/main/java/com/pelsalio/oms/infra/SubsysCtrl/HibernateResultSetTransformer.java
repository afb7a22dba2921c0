/*
 * Converts each query result row into an instance of a given class using Jackson. Column aliases
 * are paired positionally with row values in an ordered map. The map is then bound to targetClass
 * through an ObjectMapper whose naming strategy upper-cases field and setter property names.
 */
package com.pelsalio.oms.infra.SubsysCtrl;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.fasterxml.jackson.databind.cfg.MapperConfig;
import com.fasterxml.jackson.databind.introspect.AnnotatedField;
import com.fasterxml.jackson.databind.introspect.AnnotatedMethod;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.hibernate.query.TupleTransformer;

public class HibernateResultSetTransformer implements TupleTransformer<Object> {
	
	private static final long serialVersionUID = 1L;
	private Class<?> targetClass;
	private ObjectMapper mapper;
	private static Logger mLogger = Logger.getLogger(HibernateResultSetTransformer.class.getName());

	/**
	 * Makes Jackson expect upper-case keys, e.g. field orderId binds only from alias ORDERID; with
	 * default Jackson settings, an alias that matches no property makes convertValue throw.
	 */
	private static final class UcNamingStrategy extends PropertyNamingStrategy {
		private static final long serialVersionUID = 1L;

		@Override
		public String nameForField(MapperConfig<?> config,
				AnnotatedField field, String defaultName) {
			mLogger.debug("Changing " + defaultName + " to "
					+ defaultName.toUpperCase());
			return defaultName.toUpperCase();
		}

		@Override
		public String nameForSetterMethod(MapperConfig<?> config,
				AnnotatedMethod method, String defaultName) {
			mLogger.debug("Changing " + defaultName + " to "
					+ defaultName.toUpperCase());
			return defaultName.toUpperCase();
		}

	}

	public HibernateResultSetTransformer(Class<?> targetClass) {
		this.targetClass = targetClass;
		mapper = new ObjectMapper();
		mapper.setPropertyNamingStrategy(new UcNamingStrategy());
	}

	@Override
	public Object transformTuple(Object[] rowData, String[] aliases) {
		// LinkedHashMap keeps column order; with duplicate aliases, the later column's value
		// replaces the earlier one.
		Map<String, Object> resultMap = new LinkedHashMap<>();
		int i = 0;
		for (String alias : aliases) {
			// Assumes rowData has at least as many entries as there are aliases.
			resultMap.put(alias, rowData[i]);
			i++;
		}
		return mapper.convertValue(resultMap, targetClass);
	}
}
