function mpc = case3
%CASE3  A small three-bus power-system case in the matpower format.

mpc.version = '2';
mpc.baseMVA = 100;

%% bus data
%  bus_i type Pd  Qd  Gs Bs area Vm  Va baseKV zone Vmax Vmin
mpc.bus = [
   1  3   0   0   0  0  1    1   0  230    1    1.1  0.9;
   2  2   90  30  0  0  1    1   0  230    1    1.1  0.9;
   3  1   100 35  0  0  1    1   0  230    1    1.1  0.9;
];

%% generator data
%  bus Pg  Qg Qmax Qmin Vg   mBase status Pmax Pmin
mpc.gen = [
   1   0   0  300  -300 1    100   1      250  10;
   2   163 0  300  -300 1    100   1      300  10;
];

%% branch data
%  fbus tbus r     x     b     rateA rateB rateC ratio angle status angmin angmax
mpc.branch = [
   1    2    0.01  0.085 0.176 250   250   250   0     0     1      -360   360;
   2    3    0.017 0.092 0.158 250   250   250   0     0     1      -360   360;
   1    3    0.039 0.17  0.358 150   150   150   0     0     1      -360   360;
];
