function mpc = LoadCase(casefile)
%LOADCASE  Loads a power-system case in the matpower format.
%   MPC = LOADCASE(CASEFILE) returns the case struct (version, baseMVA, bus,
%   gen, branch and whatever else the case holds). CASEFILE is the path or
%   name of a case M-file (a function returning the struct), of a MAT-file
%   holding a variable mpc, or a case struct, which is taken as given.

if isstruct(casefile)
  mpc = casefile;
  name = 'given as a struct';
else
  name = casefile;
  [folder, func, ext] = fileparts(casefile);
  if isempty(ext)
    if exist(fullfile(folder, [func '.m']), 'file')
      ext = '.m';
    else
      ext = '.mat';
    end
  end
  file = fullfile(folder, [func ext]);
  if ~exist(file, 'file')
    error('LoadCase: case file ''%s'' not found', name);
  elseif strcmp(ext, '.m')
    if ~isempty(folder)
      addpath(folder);
    end
    mpc = feval(func);
  else
    mpc = load(file).mpc;
  end
end

for field = {'baseMVA', 'bus', 'gen', 'branch'}
  if ~isfield(mpc, field{1})
    error('LoadCase: case %s lacks %s', name, field{1});
  end
end
