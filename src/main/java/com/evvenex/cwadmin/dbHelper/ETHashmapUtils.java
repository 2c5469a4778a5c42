/*
 * Holds static collections that screens and OurDatabaseHandler share as an in-memory cache for the
 * whole process, with no methods of its own. OurDatabaseHandler copies m_calculator and
 * m_calculator_child1 into rows on insert, and uses m_calculator and m_calculator_child to drive
 * updates. The LinkedHashMap fields keep insertion order, so writes follow the order entries were
 * put.
 */
package com.evvenex.cwadmin.dbHelper;

import com.evvenex.cwadmin.model.ModelCalculator;
import com.evvenex.cwadmin.model.ModelCalculatorChild;
import com.evvenex.cwadmin.model.ModelCentreData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ETHashmapUtils {

    public static LinkedHashMap<String, ModelCalculator> m_calculator = new LinkedHashMap<String, ModelCalculator>();
    public static LinkedHashMap<String, ModelCalculatorChild> m_calculator_child = new LinkedHashMap<String, ModelCalculatorChild>();
    public static List<ModelCalculatorChild> m_calculator_child1 = new ArrayList<ModelCalculatorChild>();
    public static List<ModelCentreData> m_centre_data = new ArrayList<>();
    public static List<String> m_id = new ArrayList<>();
    public static List<String> m_name =  new ArrayList<>();
    public static List<String> m_centre_name = new ArrayList<>();
    public static List<String> m_center_id = new ArrayList<>();
    public static List<ModelCentreData>m_all_centre_list=new ArrayList<>();

    public static LinkedHashMap<String, ModelCentreData> m_all_centre = new LinkedHashMap<String, ModelCentreData>();

}
